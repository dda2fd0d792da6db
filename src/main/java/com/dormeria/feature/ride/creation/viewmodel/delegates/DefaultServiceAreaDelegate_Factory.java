/*
 * Builds DefaultServiceAreaDelegate for Dagger. create holds the knot and area-creator providers,
 * and each get() reads both in constructor order and constructs a delegate whose stream is
 * assembled at construction.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.domain.State;
import com.dormeria.plugins.servicearea.ServiceAreaCreator;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultServiceAreaDelegate_Factory {
  public static Factory<DefaultServiceAreaDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<ServiceAreaCreator> serviceAreaCreatorProvider) {
    return () -> new DefaultServiceAreaDelegate(knotProvider.get(), serviceAreaCreatorProvider.get());
  }
}
