/*
 * Builds a new OptionsBottomSheetContent on each get, handing it the OptionsDelegate its provider
 * returns at that moment.
 */
package com.dormeria.feature.ride.creation.fragment.bottomsheetcontent;

import com.dormeria.feature.ride.creation.viewmodel.delegates.OptionsDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OptionsBottomSheetContent_Factory {
  public static Factory<OptionsBottomSheetContent> create(Provider<OptionsDelegate> optionsDelegateProvider) {
    return () -> new OptionsBottomSheetContent(optionsDelegateProvider.get());
  }
}
