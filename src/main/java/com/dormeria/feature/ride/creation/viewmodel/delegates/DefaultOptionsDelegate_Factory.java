/*
 * Supplies DefaultOptionsDelegate to Dagger. create captures six providers, for the knot, three
 * ride actions and two event queues, and returns a Factory written as a lambda. Nothing is read
 * from the providers until get() is called.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.actions.*;
import com.dormeria.feature.ride.creation.domain.State;
import com.dormeria.lib.event.EventQueue;
import com.dormeria.lib.navigator.destination.Destination;
import com.dormeria.textref.TextRef;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultOptionsDelegate_Factory {
  public static Factory<DefaultOptionsDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<CreateRideAction> createRideActionProvider, Provider<SaveDefaultPassengerAction> saveDefaultPassengerActionProvider, Provider<FormatBookingTimeAction> formatBookingTimeActionProvider, Provider<EventQueue<Destination>> navigationEventQueueProvider, Provider<EventQueue<TextRef>> snackbarEventQueueProvider) {
    // Java evaluates the arguments left to right, so on each get() the providers are read in the
    // constructor's parameter order.
    return () -> new DefaultOptionsDelegate(knotProvider.get(), createRideActionProvider.get(), saveDefaultPassengerActionProvider.get(), formatBookingTimeActionProvider.get(), navigationEventQueueProvider.get(), snackbarEventQueueProvider.get());
  }
}
