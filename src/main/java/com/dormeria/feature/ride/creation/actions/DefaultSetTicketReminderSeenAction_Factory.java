/*
 * Builds a new DefaultSetTicketReminderSeenAction on every get(); its provider must give the
 * persisted boolean qualified as HasShownTicketReminder, which the constructor requires.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.lib.local.storage.PersistedValue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultSetTicketReminderSeenAction_Factory {
  public static Factory<DefaultSetTicketReminderSeenAction> create(Provider<PersistedValue<Boolean>> hasShownTicketReminderProvider) {
    return () -> new DefaultSetTicketReminderSeenAction(hasShownTicketReminderProvider.get());
  }
}
