/*
 * Builds a new DefaultBackButtonDelegate on each get around the CompositeKnot of State that its
 * provider returns.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.domain.State;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultBackButtonDelegate_Factory {
  public static Factory<DefaultBackButtonDelegate> create(Provider<CompositeKnot<State>> knotProvider) {
    return () -> new DefaultBackButtonDelegate(knotProvider.get());
  }
}
