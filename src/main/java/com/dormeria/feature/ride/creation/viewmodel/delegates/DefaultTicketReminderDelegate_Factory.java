/*
 * Supplies DefaultTicketReminderDelegate to Dagger. create captures providers for the knot, two
 * reminder actions, the dialog queue and the disposables, and returns a Factory lambda. The
 * delegate subscribes in registerPrime, not at construction, so get() alone shows no dialog.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.*;
import com.dormeria.feature.ride.creation.actions.*;
import com.dormeria.feature.ride.creation.domain.State;
import com.dormeria.lib.event.EventQueue;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class DefaultTicketReminderDelegate_Factory {
  public static Factory<DefaultTicketReminderDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<ShouldShowTicketReminderAction> shouldShowTicketReminderActionProvider, Provider<SetTicketReminderSeenAction> setTicketReminderSeenActionProvider, Provider<EventQueue<DialogData<DialogEvent>>> dialogEventQueueProvider, Provider<CompositeDisposable> disposablesProvider) {
    // The arguments are evaluated left to right, which matches the constructor's parameter order.
    return () -> new DefaultTicketReminderDelegate(knotProvider.get(), shouldShowTicketReminderActionProvider.get(), setTicketReminderSeenActionProvider.get(), dialogEventQueueProvider.get(), disposablesProvider.get());
  }
}
