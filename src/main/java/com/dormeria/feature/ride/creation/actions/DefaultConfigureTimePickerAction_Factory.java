/*
 * Builds a new DefaultConfigureTimePickerAction on every get(), reading the TimeProvider from its
 * provider at that moment rather than at create().
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.utils.datetime.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultConfigureTimePickerAction_Factory {
  public static Factory<DefaultConfigureTimePickerAction> create(Provider<TimeProvider> timeProvider) {
    return () -> new DefaultConfigureTimePickerAction(timeProvider.get());
  }
}
