/*
 * Builds a new DefaultCreateRideAction on every get(), taking the IokiService from its provider at
 * that moment.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.api.service.IokiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultCreateRideAction_Factory {
  public static Factory<DefaultCreateRideAction> create(Provider<IokiService> iokiServiceProvider) {
    return () -> new DefaultCreateRideAction(iokiServiceProvider.get());
  }
}
