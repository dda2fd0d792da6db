/*
 * Builds a new DefaultCreateBookingOptionsAction on every get(), reading the PassengerRepository
 * from its provider at that point; the factory holds no instance.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.feature.ride.creation.actions.util.PassengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultCreateBookingOptionsAction_Factory {
  public static Factory<DefaultCreateBookingOptionsAction> create(Provider<PassengerRepository> passengerRepositoryProvider) {
    return () -> new DefaultCreateBookingOptionsAction(passengerRepositoryProvider.get());
  }
}
