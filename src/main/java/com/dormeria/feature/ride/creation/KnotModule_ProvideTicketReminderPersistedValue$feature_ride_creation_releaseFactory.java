/*
 * Supplies a persisted boolean: each get() fetches SharedPreferences from its provider only then
 * and passes it to the module's provideTicketReminderPersistedValue$app_neamobilRelease, keeping
 * nothing.
 */
package com.dormeria.feature.ride.creation;

import android.content.SharedPreferences;

import com.dormeria.lib.local.storage.PersistedValue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KnotModule_ProvideTicketReminderPersistedValue$feature_ride_creation_releaseFactory {
  public static Factory<PersistedValue<Boolean>> create(KnotModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return () -> module.provideTicketReminderPersistedValue$app_neamobilRelease(sharedPreferencesProvider.get());
  }
}
