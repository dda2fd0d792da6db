/*
 * Builds a new DefaultReverseGeocodeAction on every get(), fetching Geocoder, AddressFormatter and
 * Scheduler from their providers then; the scheduler provider must yield the io-qualified
 * Scheduler the constructor expects.
 */
package com.dormeria.feature.ride.creation.actions;

import android.location.Geocoder;

import com.dormeria.ui.formatters.address.AddressFormatter;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class DefaultReverseGeocodeAction_Factory {
  public static Factory<DefaultReverseGeocodeAction> create(Provider<Geocoder> geocoderProvider, Provider<AddressFormatter> addressFormatterProvider, Provider<Scheduler> ioSchedulerProvider) {
    return () -> new DefaultReverseGeocodeAction(geocoderProvider.get(), addressFormatterProvider.get(), ioSchedulerProvider.get());
  }
}
