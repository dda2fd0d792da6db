/*
 * Supplies DefaultPaymentMethodReminderDelegate to Dagger. create captures the knot, the reminder
 * action, both event queues and the disposables, and returns a Factory lambda. The delegate
 * subscribes in its own constructor, so each get() builds an instance and also starts that
 * subscription.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.*;
import com.dormeria.feature.ride.creation.actions.ShouldShowPaymentMethodReminderAction;
import com.dormeria.feature.ride.creation.domain.State;
import com.dormeria.lib.event.EventQueue;
import com.dormeria.lib.navigator.destination.Destination;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class DefaultPaymentMethodReminderDelegate_Factory {
  public static Factory<DefaultPaymentMethodReminderDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<ShouldShowPaymentMethodReminderAction> shouldShowPaymentMethodReminderActionProvider, Provider<EventQueue<Destination>> navigationEventQueueProvider, Provider<EventQueue<DialogData<DialogEvent>>> dialogEventQueueProvider, Provider<CompositeDisposable> disposablesProvider) {
    // The providers are read left to right in constructor order, and every call here yields a
    // separate instance.
    return () -> new DefaultPaymentMethodReminderDelegate(knotProvider.get(), shouldShowPaymentMethodReminderActionProvider.get(), navigationEventQueueProvider.get(), dialogEventQueueProvider.get(), disposablesProvider.get());
  }
}
