/*
 * Builds a new DefaultDialogDelegate on each get, handing it the EventQueue of DialogData that its
 * provider returns.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.*;
import com.dormeria.lib.event.EventQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultDialogDelegate_Factory {
  public static Factory<DefaultDialogDelegate> create(Provider<EventQueue<DialogData<DialogEvent>>> dialogEventQueueProvider) {
    return () -> new DefaultDialogDelegate(dialogEventQueueProvider.get());
  }
}
