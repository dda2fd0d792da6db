/*
 * Builds a new DefaultInquireRideAction on every get(), taking the IokiService from its provider
 * at that moment.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.api.service.IokiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultInquireRideAction_Factory {
  public static Factory<DefaultInquireRideAction> create(Provider<IokiService> iokiServiceProvider) {
    return () -> new DefaultInquireRideAction(iokiServiceProvider.get());
  }
}
