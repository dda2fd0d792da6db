/*
 * Builds a new DefaultAnnouncementsDelegate on each get, passing it the NotificationSender the
 * provider returns for that call.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.plugins.notification.NotificationSender;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAnnouncementsDelegate_Factory {
  public static Factory<DefaultAnnouncementsDelegate> create(Provider<NotificationSender> notificationSenderProvider) {
    return () -> new DefaultAnnouncementsDelegate(notificationSenderProvider.get());
  }
}
