/*
 * Builds DefaultBottomSheetDelegate with the knot resolved at once but the five content providers
 * passed through unresolved, so the delegate decides when content objects are created and can get
 * a new one per request. The origin and destination providers share a type and are told apart only
 * by position.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.domain.State;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.*;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import javax.inject.Provider;

public final class DefaultBottomSheetDelegate_Factory {
  public static Factory<DefaultBottomSheetDelegate> create(Provider<CompositeKnot<State>> knotProvider, Provider<TimeSelectionBottomSheetContent> timeSelectionContentProvider, Provider<LocationSelectionBottomSheetContent> originContentProvider, Provider<LocationSelectionBottomSheetContent> destinationContentProvider, Provider<FixedStationBottomSheetContent> fixedStationContentProvider, Provider<OptionsBottomSheetContent> optionsContentProvider) {
    return () -> new DefaultBottomSheetDelegate(knotProvider.get(), timeSelectionContentProvider, originContentProvider, destinationContentProvider, fixedStationContentProvider, optionsContentProvider);
  }
}
