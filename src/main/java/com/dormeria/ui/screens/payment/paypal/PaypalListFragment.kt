/*
 * The PayPal list on the shared payment-method list screen. It takes its stream and remove actions
 * straight from PaymentActionsComponent when constructed, and shows each PayPal method by its
 * email. createPaypalListFragment exposes the list only as a Fragment.
 */
package com.dormeria.ui.screens.payment.paypal

import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.domain.payment.models.PaymentMethod
import com.dormeria.lib.paypal.createAddPaypalPaymentMethodFragment
import com.dormeria.ui.screens.payment.PaymentMethodListFragment

class PaypalListFragment : PaymentMethodListFragment(R.string.payment_paypal) {
    override val streamPaymentMethodsAction = PaymentActionsComponent.getInstance().streamPaymentMethodsAction()

    override val removePaymentMethodAction = PaymentActionsComponent.getInstance().removePaymentMethodAction()

    /**
     * Methods that are not PayPal give null and are left out of the list.
     */
    override fun describe(paymentMethod: PaymentMethod) = (paymentMethod as? PaymentMethod.Paypal)?.let { it.id to it.email }

    /** PayPal is added through Braintree, whatever the provider takes cards through. */
    override fun createAddFragment(logPayUrl: String?) = createAddPaypalPaymentMethodFragment()
}

fun createPaypalListFragment(): Fragment = PaypalListFragment()
