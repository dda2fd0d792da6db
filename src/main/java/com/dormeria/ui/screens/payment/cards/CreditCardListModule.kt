/*
 * Bundles the two payment-method actions the credit-card list needs. The module's one provider
 * wraps whatever stream and remove actions it receives into CreditCardListActions, unchanged.
 */
package com.dormeria.ui.screens.payment.cards

import com.dormeria.domain.payment.actions.RemovePaymentMethodAction
import com.dormeria.domain.payment.actions.StreamPaymentMethodsAction
import dagger.Module
import dagger.Provides

/** What the credit-card list does with the backend: stream the user's methods, remove one. */
class CreditCardListActions(
    val streamPaymentMethodsAction: StreamPaymentMethodsAction,
    val removePaymentMethodAction: RemovePaymentMethodAction,
)

@Module
class CreditCardListModule {
    @Provides
    internal fun providesCreditCardListActions(
        streamPaymentMethodsAction: StreamPaymentMethodsAction,
        removePaymentMethodAction: RemovePaymentMethodAction,
    ) = CreditCardListActions(streamPaymentMethodsAction, removePaymentMethodAction)
}
