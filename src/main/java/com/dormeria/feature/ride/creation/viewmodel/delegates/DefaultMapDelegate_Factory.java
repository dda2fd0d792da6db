/*
 * Dagger factory for DefaultMapDelegate: each get() on the returned Factory reads the knot
 * provider and constructs a new delegate.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.domain.State;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultMapDelegate_Factory {
  public static Factory<DefaultMapDelegate> create(Provider<CompositeKnot<State>> knotProvider) {
    return () -> new DefaultMapDelegate(knotProvider.get());
  }
}
