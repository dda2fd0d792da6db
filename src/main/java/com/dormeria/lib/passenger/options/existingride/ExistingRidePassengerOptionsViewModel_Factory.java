/*
 * Creates ExistingRidePassengerOptionsViewModel instances from six providers: the products action,
 * the ride id string, the ride observer, and the money formatting, fare calculation and passenger
 * update actions. The constructor and create only store the providers. Each get draws one value
 * from every provider and hands them to newInstance, which passes them to the view model
 * constructor in the same order.
 */
package com.dormeria.lib.passenger.options.existingride;

import com.dormeria.domain.payment.actions.FormatMoneyAction;
import com.dormeria.lib.passenger.options.actions.CalculateNewFareAction;
import com.dormeria.lib.passenger.options.actions.UpdatePassengersOnRideAction;
import com.dormeria.lib.product.GetAllProductsAction;
import com.dormeria.plugins.ride.RideObserver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExistingRidePassengerOptionsViewModel_Factory implements Factory<ExistingRidePassengerOptionsViewModel> {
  private final Provider<GetAllProductsAction> getAllProductsActionProvider;

  private final Provider<String> rideIdProvider;

  private final Provider<RideObserver> rideObserverProvider;

  private final Provider<FormatMoneyAction> formatMoneyActionProvider;

  private final Provider<CalculateNewFareAction> calculateNewFareActionProvider;

  private final Provider<UpdatePassengersOnRideAction> updatePassengersOnRideActionProvider;

  /**
   * The providers are stored without null checks, so a null provider shows up only when get
   * dereferences it, as a NullPointerException.
   */
  public ExistingRidePassengerOptionsViewModel_Factory(
      Provider<GetAllProductsAction> getAllProductsActionProvider, Provider<String> rideIdProvider,
      Provider<RideObserver> rideObserverProvider,
      Provider<FormatMoneyAction> formatMoneyActionProvider,
      Provider<CalculateNewFareAction> calculateNewFareActionProvider,
      Provider<UpdatePassengersOnRideAction> updatePassengersOnRideActionProvider) {
    this.getAllProductsActionProvider = getAllProductsActionProvider;
    this.rideIdProvider = rideIdProvider;
    this.rideObserverProvider = rideObserverProvider;
    this.formatMoneyActionProvider = formatMoneyActionProvider;
    this.calculateNewFareActionProvider = calculateNewFareActionProvider;
    this.updatePassengersOnRideActionProvider = updatePassengersOnRideActionProvider;
  }

  /**
   * Resolves all six providers left to right and returns a new view model on each call; whether
   * the values inside are shared depends on the providers themselves.
   */
  @Override
  public ExistingRidePassengerOptionsViewModel get() {
    return newInstance(getAllProductsActionProvider.get(), rideIdProvider.get(), rideObserverProvider.get(), formatMoneyActionProvider.get(), calculateNewFareActionProvider.get(), updatePassengersOnRideActionProvider.get());
  }

  /**
   * Same as calling the constructor with these providers.
   */
  public static ExistingRidePassengerOptionsViewModel_Factory create(
      Provider<GetAllProductsAction> getAllProductsActionProvider,
      Provider<String> rideIdProvider, Provider<RideObserver> rideObserverProvider,
      Provider<FormatMoneyAction> formatMoneyActionProvider,
      Provider<CalculateNewFareAction> calculateNewFareActionProvider,
      Provider<UpdatePassengersOnRideAction> updatePassengersOnRideActionProvider) {
    return new ExistingRidePassengerOptionsViewModel_Factory(getAllProductsActionProvider, rideIdProvider, rideObserverProvider, formatMoneyActionProvider, calculateNewFareActionProvider, updatePassengersOnRideActionProvider);
  }

  /**
   * Accepts already resolved values, for callers that hold the actions and ride id directly rather
   * than providers; nothing is validated here.
   */
  public static ExistingRidePassengerOptionsViewModel newInstance(
      GetAllProductsAction getAllProductsAction, String rideId, RideObserver rideObserver,
      FormatMoneyAction formatMoneyAction, CalculateNewFareAction calculateNewFareAction,
      UpdatePassengersOnRideAction updatePassengersOnRideAction) {
    return new ExistingRidePassengerOptionsViewModel(getAllProductsAction, rideId, rideObserver, formatMoneyAction, calculateNewFareAction, updatePassengersOnRideAction);
  }
}
