/*
 * Assembles MainViewModel from ten delegate providers, reading each one once per get in the
 * constructor's parameter order. The factory keeps nothing between calls, so having one view model
 * per scope depends on whatever wraps it. The back-button and back-navigation delegate types also
 * feed ButtonsViewModel.
 */
package com.dormeria.feature.ride.creation.viewmodel;

import com.dormeria.feature.ride.creation.viewmodel.delegates.*;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory {
  public static Factory<MainViewModel> create(Provider<LocationPermissionDelegate> locationPermissionDelegateProvider, Provider<SnackbarDelegate> snackbarDelegateProvider, Provider<NavigateDelegate> navigateDelegateProvider, Provider<BackButtonDelegate> backButtonDelegateProvider, Provider<BackNavigationDelegate> backNavigationDelegateProvider, Provider<TimeSelectionDelegate> timeSelectionDelegateProvider, Provider<LocationSelectionDelegate> locationSelectionDelegateProvider, Provider<PaymentMethodReminderDelegate> paymentMethodReminderDelegateProvider, Provider<TicketReminderDelegate> ticketReminderDelegateProvider, Provider<DialogDelegate> dialogDelegateProvider) {
    return () -> new MainViewModel(locationPermissionDelegateProvider.get(), snackbarDelegateProvider.get(), navigateDelegateProvider.get(), backButtonDelegateProvider.get(), backNavigationDelegateProvider.get(), timeSelectionDelegateProvider.get(), locationSelectionDelegateProvider.get(), paymentMethodReminderDelegateProvider.get(), ticketReminderDelegateProvider.get(), dialogDelegateProvider.get());
  }
}
