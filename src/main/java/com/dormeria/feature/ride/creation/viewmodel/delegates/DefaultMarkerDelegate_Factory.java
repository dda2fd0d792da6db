/*
 * Creates DefaultMarkerDelegate for Dagger. create keeps the knot and area-check providers, and
 * each get() of the returned Factory reads both, left to right, before constructing a new
 * delegate.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.actions.AreaContainsPointAction;
import com.dormeria.feature.ride.creation.domain.State;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultMarkerDelegate_Factory {
  public static Factory<DefaultMarkerDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<AreaContainsPointAction> areaContainsPointActionProvider) {
    return () -> new DefaultMarkerDelegate(knotProvider.get(), areaContainsPointActionProvider.get());
  }
}
