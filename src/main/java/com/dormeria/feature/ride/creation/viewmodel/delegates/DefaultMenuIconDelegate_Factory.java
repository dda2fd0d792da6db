/*
 * Each get() of the returned Factory reads the drawer repository provider and passes its value to
 * a new DefaultMenuIconDelegate.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.lib.navigation.drawer.DrawerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultMenuIconDelegate_Factory {
  public static Factory<DefaultMenuIconDelegate> create(Provider<DrawerRepository> drawerRepositoryProvider) {
    return () -> new DefaultMenuIconDelegate(drawerRepositoryProvider.get());
  }
}
