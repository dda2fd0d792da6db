/*
 * Adapts `CreditCardListModule`'s provides method into a Dagger `Factory` for
 * `CreditCardListActions`. The factory holds the module and two providers, one for streaming
 * payment methods and one for removing them. On each `get()` it resolves both providers and passes
 * the results to the module. A null result from the module is rejected.
 */
package com.dormeria.ui.screens.payment.cards;

import com.dormeria.domain.payment.actions.RemovePaymentMethodAction;
import com.dormeria.domain.payment.actions.StreamPaymentMethodsAction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CreditCardListModule_ProvidesCreditCardListActions$app_neamobilReleaseFactory implements Factory<CreditCardListActions> {
  private final CreditCardListModule module;

  private final Provider<StreamPaymentMethodsAction> streamPaymentMethodsActionProvider;

  private final Provider<RemovePaymentMethodAction> removePaymentMethodActionProvider;

  public CreditCardListModule_ProvidesCreditCardListActions$app_neamobilReleaseFactory(
      CreditCardListModule module,
      Provider<StreamPaymentMethodsAction> streamPaymentMethodsActionProvider,
      Provider<RemovePaymentMethodAction> removePaymentMethodActionProvider) {
    this.module = module;
    this.streamPaymentMethodsActionProvider = streamPaymentMethodsActionProvider;
    this.removePaymentMethodActionProvider = removePaymentMethodActionProvider;
  }

  @Override
  public CreditCardListActions get() {
    // Asks both providers for a value on every call, in the order stream then remove. Whether
    // those values are new instances depends on the providers passed in.
    return providesCreditCardListActions$app_neamobilRelease(module, streamPaymentMethodsActionProvider.get(), removePaymentMethodActionProvider.get());
  }

  /**
   * Static constructor, equivalent to calling `new` with the same three arguments.
   */
  public static CreditCardListModule_ProvidesCreditCardListActions$app_neamobilReleaseFactory create(
      CreditCardListModule module,
      Provider<StreamPaymentMethodsAction> streamPaymentMethodsActionProvider,
      Provider<RemovePaymentMethodAction> removePaymentMethodActionProvider) {
    return new CreditCardListModule_ProvidesCreditCardListActions$app_neamobilReleaseFactory(module, streamPaymentMethodsActionProvider, removePaymentMethodActionProvider);
  }

  /**
   * Static so callers holding concrete actions can skip the providers. `checkNotNullFromProvides`
   * throws when the module returns null.
   */
  public static CreditCardListActions providesCreditCardListActions$app_neamobilRelease(
      CreditCardListModule module, StreamPaymentMethodsAction streamPaymentMethodsAction,
      RemovePaymentMethodAction removePaymentMethodAction) {
    return Preconditions.checkNotNullFromProvides(module.providesCreditCardListActions$app_neamobilRelease(streamPaymentMethodsAction, removePaymentMethodAction));
  }
}
