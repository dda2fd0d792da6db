package com.dormeria.lib.paypal

import androidx.lifecycle.ViewModel
import com.dormeria.BaseComponent
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.stubs.paypal.PaypalClient
import dagger.Component
import io.reactivex.Observable
import javax.inject.Inject

/** Adds PayPal as a payment method through [paypalClient]. */
class AddPaypalViewModel @Inject constructor(paypalClient: PaypalClient) : ViewModel() {
    /** True once PayPal is added, false when the user cancelled. */
    val added: Observable<Boolean> = paypalClient.addPaymentMethod().toObservable().cache()
}

@Component(dependencies = [BaseComponent::class, PaymentActionsComponent::class])
internal interface AddPaypalViewModelComponent {
    fun addPaypalViewModel(): AddPaypalViewModel
}
