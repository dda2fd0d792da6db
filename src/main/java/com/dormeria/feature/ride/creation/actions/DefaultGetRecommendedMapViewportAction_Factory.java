/*
 * Builds a new DefaultGetRecommendedMapViewportAction on every get(); the BootstrapRepository is
 * fetched from its provider then, so create() itself touches no dependency.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.plugins.bootstrap.BootstrapRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultGetRecommendedMapViewportAction_Factory {
  public static Factory<DefaultGetRecommendedMapViewportAction> create(Provider<BootstrapRepository> bootstrapRepositoryProvider) {
    return () -> new DefaultGetRecommendedMapViewportAction(bootstrapRepositoryProvider.get());
  }
}
