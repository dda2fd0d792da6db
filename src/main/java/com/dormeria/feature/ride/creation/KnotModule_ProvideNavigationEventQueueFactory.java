/*
 * Supplies the queue of navigation destinations by calling the module's
 * provideNavigationEventQueue on every get(); this factory keeps no queue.
 */
package com.dormeria.feature.ride.creation;

import com.dormeria.lib.event.EventQueue;
import com.dormeria.lib.navigator.destination.Destination;

import dagger.internal.Factory;

public final class KnotModule_ProvideNavigationEventQueueFactory {
  public static Factory<EventQueue<Destination>> create(KnotModule module) {
    return module::provideNavigationEventQueue;
  }
}
