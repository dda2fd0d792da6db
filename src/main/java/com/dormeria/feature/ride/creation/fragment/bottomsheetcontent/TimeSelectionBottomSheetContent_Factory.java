/*
 * Builds a new TimeSelectionBottomSheetContent on each get, passing it the TimeSelectionDelegate
 * the provider returns for that call.
 */
package com.dormeria.feature.ride.creation.fragment.bottomsheetcontent;

import com.dormeria.feature.ride.creation.viewmodel.delegates.TimeSelectionDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeSelectionBottomSheetContent_Factory {
  public static Factory<TimeSelectionBottomSheetContent> create(Provider<TimeSelectionDelegate> timeSelectionDelegateProvider) {
    return () -> new TimeSelectionBottomSheetContent(timeSelectionDelegateProvider.get());
  }
}
