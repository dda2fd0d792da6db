/*
 * Builds DefaultTimeSelectionDelegate for Dagger. Each get() of the returned Factory reads the
 * knot and time-picker action providers, in that order, and constructs a new delegate from their
 * values.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.actions.ConfigureTimePickerAction;
import com.dormeria.feature.ride.creation.domain.State;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultTimeSelectionDelegate_Factory {
  public static Factory<DefaultTimeSelectionDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<ConfigureTimePickerAction> configureTimePickerActionProvider) {
    return () -> new DefaultTimeSelectionDelegate(knotProvider.get(), configureTimePickerActionProvider.get());
  }
}
