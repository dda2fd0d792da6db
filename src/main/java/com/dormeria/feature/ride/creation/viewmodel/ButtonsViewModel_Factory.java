/*
 * Assembles ButtonsViewModel from four providers, read in constructor order on each get: menu
 * icon, my-location button, back button and back navigation. The factory holds no instance, so any
 * sharing depends on those providers.
 */
package com.dormeria.feature.ride.creation.viewmodel;

import com.dormeria.feature.ride.creation.viewmodel.delegates.*;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ButtonsViewModel_Factory {
  public static Factory<ButtonsViewModel> create(Provider<MenuIconDelegate> menuIconDelegateProvider, Provider<MyLocationButtonDelegate> myLocationButtonDelegateProvider, Provider<BackButtonDelegate> backButtonDelegateProvider, Provider<BackNavigationDelegate> backNavigationDelegateProvider) {
    return () -> new ButtonsViewModel(menuIconDelegateProvider.get(), myLocationButtonDelegateProvider.get(), backButtonDelegateProvider.get(), backNavigationDelegateProvider.get());
  }
}
