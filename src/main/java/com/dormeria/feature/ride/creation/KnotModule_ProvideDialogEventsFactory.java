/*
 * Supplies the dialog event queue by calling the module's provideDialogEvents on every get(),
 * caching nothing.
 */
package com.dormeria.feature.ride.creation;

import com.dormeria.lib.event.EventQueue;

import dagger.internal.Factory;

public final class KnotModule_ProvideDialogEventsFactory {
  public static Factory<EventQueue<DialogData<DialogEvent>>> create(KnotModule module) {
    return module::provideDialogEvents;
  }
}
