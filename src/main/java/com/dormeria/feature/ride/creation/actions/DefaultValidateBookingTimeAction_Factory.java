/*
 * Builds a new DefaultValidateBookingTimeAction on every get(), taking the TimeProvider from its
 * provider only at that moment.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.utils.datetime.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultValidateBookingTimeAction_Factory {
  public static Factory<DefaultValidateBookingTimeAction> create(Provider<TimeProvider> timeProvider) {
    return () -> new DefaultValidateBookingTimeAction(timeProvider.get());
  }
}
