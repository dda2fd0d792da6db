/*
 * Supplies the snackbar queue of TextRef messages by calling the module's
 * provideSnackbarEventQueue on every get(), caching nothing.
 */
package com.dormeria.feature.ride.creation;

import com.dormeria.lib.event.EventQueue;
import com.dormeria.textref.TextRef;

import dagger.internal.Factory;

public final class KnotModule_ProvideSnackbarEventQueueFactory {
  public static Factory<EventQueue<TextRef>> create(KnotModule module) {
    return module::provideSnackbarEventQueue;
  }
}
