/*
 * Lets Dagger build DefaultLocationPermissionDelegate. create captures three providers and returns
 * a Factory whose get() reads the permission repository, the snackbar queue and the disposables,
 * left to right, and passes them to the constructor. The providers are read on each get(), not in
 * create.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.lib.event.EventQueue;
import com.dormeria.plugins.permission.PermissionRepository;
import com.dormeria.textref.TextRef;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class DefaultLocationPermissionDelegate_Factory {
  public static Factory<DefaultLocationPermissionDelegate> create(Provider<PermissionRepository> permissionRepositoryProvider, Provider<EventQueue<TextRef>> snackbarEventQueueProvider, Provider<CompositeDisposable> disposablesProvider) {
    return () -> new DefaultLocationPermissionDelegate(permissionRepositoryProvider.get(), snackbarEventQueueProvider.get(), disposablesProvider.get());
  }
}
