/*
 * Each get() reads the snackbar queue provider and wraps the queue in a new
 * DefaultSnackbarDelegate.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.lib.event.EventQueue;
import com.dormeria.textref.TextRef;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultSnackbarDelegate_Factory {
  public static Factory<DefaultSnackbarDelegate> create(Provider<EventQueue<TextRef>> snackbarEventQueueProvider) {
    return () -> new DefaultSnackbarDelegate(snackbarEventQueueProvider.get());
  }
}
