/*
 * Builds a new DefaultShouldShowPaymentMethodReminderAction on every get(), fetching the payment
 * method types, payment methods and preferred-method finder from their three providers at that
 * moment, in constructor order; the wildcard import brings in all three action types.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.domain.payment.actions.*;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultShouldShowPaymentMethodReminderAction_Factory {
  public static Factory<DefaultShouldShowPaymentMethodReminderAction> create(Provider<GetPaymentMethodTypesAction> getPaymentMethodTypesActionProvider, Provider<GetPaymentMethodsAction> getPaymentMethodsActionProvider, Provider<FindPreferredPaymentMethodAction> findPreferredPaymentMethodActionProvider) {
    return () -> new DefaultShouldShowPaymentMethodReminderAction(getPaymentMethodTypesActionProvider.get(), getPaymentMethodsActionProvider.get(), findPreferredPaymentMethodActionProvider.get());
  }
}
