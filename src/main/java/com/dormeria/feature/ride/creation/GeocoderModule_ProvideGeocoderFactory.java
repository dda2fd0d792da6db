/*
 * Supplies Geocoders through the module: context and locale are read from their providers only
 * when get() runs, and each get() builds a new Geocoder.
 */
package com.dormeria.feature.ride.creation;

import android.content.Context;
import android.location.Geocoder;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

public final class GeocoderModule_ProvideGeocoderFactory {
  public static Factory<Geocoder> create(GeocoderModule module, Provider<Context> contextProvider, Provider<Locale> localeProvider) {
    return () -> module.provideGeocoder(contextProvider.get(), localeProvider.get());
  }
}
