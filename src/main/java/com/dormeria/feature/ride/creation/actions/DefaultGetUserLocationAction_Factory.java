/*
 * Builds a new DefaultGetUserLocationAction on every get(), fetching the PermissionRepository and
 * MyLocationProvider from their providers at that moment, in constructor order; the factory keeps
 * no instance.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.plugins.mylocation.MyLocationProvider;
import com.dormeria.plugins.permission.PermissionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultGetUserLocationAction_Factory {
  public static Factory<DefaultGetUserLocationAction> create(Provider<PermissionRepository> permissionRepositoryProvider, Provider<MyLocationProvider> myLocationProvider) {
    return () -> new DefaultGetUserLocationAction(permissionRepositoryProvider.get(), myLocationProvider.get());
  }
}
