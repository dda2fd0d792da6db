/*
 * Creates DefaultUserLocationDelegate for Dagger. create keeps the knot and location-action
 * providers, and each get() reads both, left to right, to construct a new delegate.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.actions.GetUserLocationAction;
import com.dormeria.feature.ride.creation.domain.State;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultUserLocationDelegate_Factory {
  public static Factory<DefaultUserLocationDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<GetUserLocationAction> getUserLocationActionProvider) {
    return () -> new DefaultUserLocationDelegate(knotProvider.get(), getUserLocationActionProvider.get());
  }
}
