/*
 * Creates the add-PayPal view model from a Dagger component wired to the BaseComponent and
 * PaymentActionsComponent singletons. A new component is built on each create call.
 */
package com.dormeria.lib.paypal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dormeria.BaseComponent
import com.dormeria.domain.payment.actions.PaymentActionsComponent

internal object AddPaypalPaymentMethodViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component: AddPaypalViewModelComponent = DaggerAddPaypalViewModelComponent.builder()
            .baseComponent(BaseComponent.getInstance())
            .paymentActionsComponent(PaymentActionsComponent.getInstance())
            .build()
        // cast throws if modelClass is not compatible with the provided view model. The !! then
        // asserts a non-null result.
        return modelClass.cast(component.addPaypalViewModel())!!
    }
}
