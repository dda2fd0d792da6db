/*
 * Builds a new DefaultSaveDefaultPassengerAction on every get(), taking the PassengerRepository
 * from its provider at that moment; nothing is cached here.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.feature.ride.creation.actions.util.PassengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultSaveDefaultPassengerAction_Factory {
  public static Factory<DefaultSaveDefaultPassengerAction> create(Provider<PassengerRepository> passengerRepositoryProvider) {
    return () -> new DefaultSaveDefaultPassengerAction(passengerRepositoryProvider.get());
  }
}
