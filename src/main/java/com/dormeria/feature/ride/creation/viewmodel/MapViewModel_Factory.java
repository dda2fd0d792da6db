/*
 * Assembles MapViewModel from its map, marker, service-area and user-location delegate providers,
 * with one get on each provider per call, and caches nothing.
 */
package com.dormeria.feature.ride.creation.viewmodel;

import com.dormeria.feature.ride.creation.viewmodel.delegates.*;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapViewModel_Factory {
  public static Factory<MapViewModel> create(Provider<MapDelegate> mapDelegateProvider, Provider<MarkerDelegate> markerDelegateProvider, Provider<ServiceAreaDelegate> serviceAreaDelegateProvider, Provider<UserLocationDelegate> userLocationDelegateProvider) {
    return () -> new MapViewModel(mapDelegateProvider.get(), markerDelegateProvider.get(), serviceAreaDelegateProvider.get(), userLocationDelegateProvider.get());
  }
}
