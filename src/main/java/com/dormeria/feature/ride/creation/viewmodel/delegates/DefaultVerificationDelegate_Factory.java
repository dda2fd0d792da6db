/*
 * Supplies DefaultVerificationDelegate to Dagger. create captures providers for four ride actions,
 * the snackbar queue and the computation scheduler, and returns a Factory lambda that reads no
 * provider until get().
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.actions.*;
import com.dormeria.lib.event.EventQueue;
import com.dormeria.textref.TextRef;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class DefaultVerificationDelegate_Factory {
  public static Factory<DefaultVerificationDelegate> create(Provider<InquireRideAction> inquireRideActionProvider, Provider<AreaContainsPointAction> areaContainsPointActionProvider, Provider<ValidateBookingTimeAction> validateBookingTimeActionProvider, Provider<CreateBookingOptionsAction> createBookingOptionsActionProvider, Provider<EventQueue<TextRef>> snackbarEventQueueProvider, Provider<Scheduler> computationSchedulerProvider) {
    // The providers are read left to right; the scheduler, read last, is the one the delegate
    // debounces state changes on.
    return () -> new DefaultVerificationDelegate(inquireRideActionProvider.get(), areaContainsPointActionProvider.get(), validateBookingTimeActionProvider.get(), createBookingOptionsActionProvider.get(), snackbarEventQueueProvider.get(), computationSchedulerProvider.get());
  }
}
