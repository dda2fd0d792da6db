/*
 * Builds a new DefaultShouldShowTicketReminderAction on every get(); the provider must supply the
 * HasShownTicketReminder persisted boolean, fetched only when get() runs.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.lib.local.storage.PersistedValue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultShouldShowTicketReminderAction_Factory {
  public static Factory<DefaultShouldShowTicketReminderAction> create(Provider<PersistedValue<Boolean>> hasShownTicketReminderProvider) {
    return () -> new DefaultShouldShowTicketReminderAction(hasShownTicketReminderProvider.get());
  }
}
