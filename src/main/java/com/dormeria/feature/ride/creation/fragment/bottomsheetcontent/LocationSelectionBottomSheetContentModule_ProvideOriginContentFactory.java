/*
 * Supplies the origin-step content through the module's provideOriginContent, fetching a delegate
 * from the provider on every get, so no two calls share a content object.
 */
package com.dormeria.feature.ride.creation.fragment.bottomsheetcontent;

import com.dormeria.feature.ride.creation.viewmodel.delegates.LocationSelectionDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationSelectionBottomSheetContentModule_ProvideOriginContentFactory {
  public static Factory<LocationSelectionBottomSheetContent> create(LocationSelectionBottomSheetContentModule module, Provider<LocationSelectionDelegate> locationSelectionDelegateProvider) {
    return () -> module.provideOriginContent(locationSelectionDelegateProvider.get());
  }
}
