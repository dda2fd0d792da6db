/*
 * Supplies FixedStationBottomSheetContent to the dependency graph; each get asks the provider for
 * a LocationSelectionDelegate and builds a new content around it.
 */
package com.dormeria.feature.ride.creation.fragment.bottomsheetcontent;

import com.dormeria.feature.ride.creation.viewmodel.delegates.LocationSelectionDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FixedStationBottomSheetContent_Factory {
  public static Factory<FixedStationBottomSheetContent> create(Provider<LocationSelectionDelegate> locationSelectionDelegateProvider) {
    return () -> new FixedStationBottomSheetContent(locationSelectionDelegateProvider.get());
  }
}
