/*
 * Builds DefaultNavigateDelegate for Dagger. Each get() of the returned Factory reads the
 * navigation event queue provider and wraps the queue in a new delegate.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.lib.event.EventQueue;
import com.dormeria.lib.navigator.destination.Destination;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultNavigateDelegate_Factory {
  public static Factory<DefaultNavigateDelegate> create(Provider<EventQueue<Destination>> navigationEventQueueProvider) {
    return () -> new DefaultNavigateDelegate(navigationEventQueueProvider.get());
  }
}
