/*
 * The credit-card list on the shared payment-method list screen. Its stream and remove actions
 * come from PaymentActionsComponent and pass through CreditCardListModule's provider into one
 * CreditCardListActions per fragment. Each card row shows the brand and last digits.
 */
package com.dormeria.ui.screens.payment.cards

import com.dormeria.R
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.domain.payment.models.PaymentMethod
import com.dormeria.feature.payment.logpay.addpaymentmethod.createAddLogPayCreditCardFragment
import com.dormeria.feature.payment.stripe.addcard.createAddStripeCreditCardFragment
import com.dormeria.ui.screens.payment.PaymentMethodListFragment

class CreditCardListFragment : PaymentMethodListFragment(R.string.payment_credit_cards) {
    /**
     * Evaluated when the fragment is constructed, with a fresh module each time, so it reads
     * PaymentActionsComponent's instance at that point.
     */
    private val actions = PaymentActionsComponent.getInstance().let {
        `CreditCardListModule_ProvidesCreditCardListActions$app_neamobilReleaseFactory`.`providesCreditCardListActions$app_neamobilRelease`(
            CreditCardListModule(),
            it.streamPaymentMethodsAction(),
            it.removePaymentMethodAction(),
        )
    }

    override val streamPaymentMethodsAction get() = actions.streamPaymentMethodsAction

    override val removePaymentMethodAction get() = actions.removePaymentMethodAction

    /**
     * Any other kind of method gives null, and the list's mapNotNull drops it.
     */
    override fun describe(paymentMethod: PaymentMethod) = (paymentMethod as? PaymentMethod.Card)
        ?.let { it.id to getString(R.string.payment_card_row, it.brand, it.lastDigits) }

    /**
     * A null logPayUrl picks the Stripe form; any non-null URL, even an empty one, goes to
     * createAddLogPayCreditCardFragment.
     */
    override fun createAddFragment(logPayUrl: String?) =
        if (logPayUrl == null) createAddStripeCreditCardFragment() else createAddLogPayCreditCardFragment(logPayUrl)

    companion object {
        fun newInstance() = CreditCardListFragment()
    }
}
