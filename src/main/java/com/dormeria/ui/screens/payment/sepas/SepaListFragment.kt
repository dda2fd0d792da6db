/*
 * Lists the user's SEPA direct debit accounts on the shared payment method list screen. It
 * supplies that screen with the stream and remove actions from the payment actions component, a
 * row text for each SEPA debit, and the add screen to open.
 */
package com.dormeria.ui.screens.payment.sepas

import com.dormeria.R
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.domain.payment.models.PaymentMethod
import com.dormeria.feature.payment.logpay.addpaymentmethod.createAddLogPaySepaFragment
import com.dormeria.feature.payment.stripe.addsepa.createAddStripeSepaFragment
import com.dormeria.ui.screens.payment.PaymentMethodListFragment

class SepaListFragment : PaymentMethodListFragment(R.string.payment_sepa) {
    override val streamPaymentMethodsAction = PaymentActionsComponent.getInstance().streamPaymentMethodsAction()

    override val removePaymentMethodAction = PaymentActionsComponent.getInstance().removePaymentMethodAction()

    /**
     * Any other kind of payment method yields null. A SEPA debit yields its id paired with a row
     * text built from its last digits.
     */
    override fun describe(paymentMethod: PaymentMethod) = (paymentMethod as? PaymentMethod.SepaDebit)
        ?.let { it.id to getString(R.string.payment_sepa_row, it.lastDigits) }

    /**
     * A null LogPay URL opens the Stripe add flow; any URL opens the LogPay flow with that URL.
     */
    override fun createAddFragment(logPayUrl: String?) =
        if (logPayUrl == null) createAddStripeSepaFragment() else createAddLogPaySepaFragment(logPayUrl)

    companion object {
        fun newInstance() = SepaListFragment()
    }
}
