/*
 * Creates BottomSheetViewModel on each get from whatever DefaultBottomSheetDelegate the provider
 * gives; the factory itself caches nothing.
 */
package com.dormeria.feature.ride.creation.viewmodel;

import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultBottomSheetDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BottomSheetViewModel_Factory {
  public static Factory<BottomSheetViewModel> create(Provider<DefaultBottomSheetDelegate> bottomSheetDelegateProvider) {
    return () -> new BottomSheetViewModel(bottomSheetDelegateProvider.get());
  }
}
