/*
 * Supplies the composite Knot over ride creation State by calling the module's provideKnot on
 * every get().
 */
package com.dormeria.feature.ride.creation;

import com.dormeria.feature.ride.creation.domain.State;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

public final class KnotModule_ProvideKnotFactory {
  public static Factory<CompositeKnot<State>> create(KnotModule module) {
    return module::provideKnot;
  }
}
