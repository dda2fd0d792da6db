/*
 * Each get() reads the geocode action provider and the scheduler provider, whose scheduler drives
 * the delegate's debounce, and builds a new DefaultReverseGeocodingDelegate.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.actions.ReverseGeocodeAction;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class DefaultReverseGeocodingDelegate_Factory {
  public static Factory<DefaultReverseGeocodingDelegate> create(Provider<ReverseGeocodeAction> reverseGeocodeActionProvider, Provider<Scheduler> computationSchedulerProvider) {
    return () -> new DefaultReverseGeocodingDelegate(reverseGeocodeActionProvider.get(), computationSchedulerProvider.get());
  }
}
