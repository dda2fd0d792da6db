/*
 * Builds a new SharedPrefsPassengerRepository on every get(), so each instance also builds its own
 * Moshi adapter; SharedPreferences comes from the provider.
 */
package com.dormeria.feature.ride.creation.actions.util;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefsPassengerRepository_Factory {
  public static Factory<SharedPrefsPassengerRepository> create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return () -> new SharedPrefsPassengerRepository(sharedPreferencesProvider.get());
  }
}
