/*
 * Supplies a CompositeDisposable by calling the module's provideDisposables on every get();
 * nothing is cached here.
 */
package com.dormeria.feature.ride.creation;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

public final class KnotModule_ProvideDisposablesFactory {
  public static Factory<CompositeDisposable> create(KnotModule module) {
    return module::provideDisposables;
  }
}
