/*
 * Builds the RideCreationViewModelHolder from the shared knot, a disposable container, the set of
 * prime registrars and the four view models. Calling get runs the holder's init, so the primes are
 * registered and the knot composed at the moment this factory produces the holder.
 */
package com.dormeria.feature.ride.creation.viewmodel;

import com.dormeria.feature.ride.creation.domain.State;
import com.dormeria.lib.knot.PrimeRegistrar;

import dagger.internal.Factory;

import de.halfbit.knot.CompositeKnot;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Set;

import javax.inject.Provider;

public final class RideCreationViewModelHolder_Factory {
  public static Factory<RideCreationViewModelHolder> create(Provider<CompositeKnot<State>> knotProvider, Provider<CompositeDisposable> disposablesProvider, Provider<Set<PrimeRegistrar<State>>> primeRegistrarsProvider, Provider<BottomSheetViewModel> bottomSheetViewModelProvider, Provider<MainViewModel> mainViewModelProvider, Provider<MapViewModel> mapViewModelProvider, Provider<ButtonsViewModel> buttonsViewModelProvider) {
    return () -> new RideCreationViewModelHolder(knotProvider.get(), disposablesProvider.get(), primeRegistrarsProvider.get(), bottomSheetViewModelProvider.get(), mainViewModelProvider.get(), mapViewModelProvider.get(), buttonsViewModelProvider.get());
  }
}
