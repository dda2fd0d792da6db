/*
 * Thin view models for ride creation: each one implements delegate interfaces through Kotlin class
 * delegation and forwards every member to the injected delegate, so the fragment and contents talk
 * to a few objects while the logic stays in the delegates. RideCreationViewModelHolder is the
 * Android ViewModel that holds all four and keeps them across configuration changes. Building it
 * sets up the shared knot of State, and clearing it disposes that knot. MainViewModel and
 * ButtonsViewModel both forward the back-button and back-navigation interfaces, so they share
 * state only if those delegates are single instances in the scope.
 */
package com.dormeria.feature.ride.creation.viewmodel

import androidx.lifecycle.ViewModel
import com.dormeria.api.models.ApiProduct
import com.dormeria.feature.ride.creation.RideCreationScope
import com.dormeria.feature.ride.creation.domain.State
import com.dormeria.feature.ride.creation.domain.Step
import com.dormeria.feature.ride.creation.viewmodel.delegates.BackButtonDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.BackNavigationDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.BottomSheetDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultBottomSheetDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.DialogDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.LocationPermissionDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.LocationSelectionDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.MapDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.MarkerDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.MenuIconDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.MyLocationButtonDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.NavigateDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.PaymentMethodReminderDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.ServiceAreaDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.SnackbarDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.TicketReminderDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.TimeSelectionDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.UserLocationDelegate
import com.dormeria.lib.knot.PrimeRegistrar
import de.halfbit.knot.CompositeKnot
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Takes the concrete DefaultBottomSheetDelegate but exposes only the BottomSheetDelegate
 * interface, whose content stream the fragment renders.
 */
@RideCreationScope
internal class BottomSheetViewModel @Inject constructor(
    bottomSheetDelegate: DefaultBottomSheetDelegate,
) : BottomSheetDelegate by bottomSheetDelegate

/**
 * Calls the fragment makes here, such as onBackPressed, onDialogEvent and
 * onLocationPermissionResult, land in whichever injected delegate implements that member; the
 * class adds no logic of its own.
 */
@RideCreationScope
internal class MainViewModel @Inject constructor(
    locationPermissionDelegate: LocationPermissionDelegate,
    snackbarDelegate: SnackbarDelegate,
    navigateDelegate: NavigateDelegate,
    backButtonDelegate: BackButtonDelegate,
    backNavigationDelegate: BackNavigationDelegate,
    timeSelectionDelegate: TimeSelectionDelegate,
    locationSelectionDelegate: LocationSelectionDelegate,
    paymentMethodReminderDelegate: PaymentMethodReminderDelegate,
    ticketReminderDelegate: TicketReminderDelegate,
    dialogDelegate: DialogDelegate,
) : LocationPermissionDelegate by locationPermissionDelegate,
    SnackbarDelegate by snackbarDelegate,
    NavigateDelegate by navigateDelegate,
    BackButtonDelegate by backButtonDelegate,
    BackNavigationDelegate by backNavigationDelegate,
    TimeSelectionDelegate by timeSelectionDelegate,
    LocationSelectionDelegate by locationSelectionDelegate,
    PaymentMethodReminderDelegate by paymentMethodReminderDelegate,
    TicketReminderDelegate by ticketReminderDelegate,
    DialogDelegate by dialogDelegate

/** Nothing draws the map's streams (there is no map SDK here). */
@RideCreationScope
internal class MapViewModel @Inject constructor(
    mapDelegate: MapDelegate,
    markerDelegate: MarkerDelegate,
    serviceAreaDelegate: ServiceAreaDelegate,
    userLocationDelegate: UserLocationDelegate,
) : MapDelegate by mapDelegate,
    MarkerDelegate by markerDelegate,
    ServiceAreaDelegate by serviceAreaDelegate,
    UserLocationDelegate by userLocationDelegate

/**
 * Serves the header: menu and my-location clicks, back-button visibility and back-button clicks
 * all forward to these four delegates.
 */
@RideCreationScope
internal class ButtonsViewModel @Inject constructor(
    menuIconDelegate: MenuIconDelegate,
    myLocationButtonDelegate: MyLocationButtonDelegate,
    backButtonDelegate: BackButtonDelegate,
    backNavigationDelegate: BackNavigationDelegate,
) : MenuIconDelegate by menuIconDelegate,
    MyLocationButtonDelegate by myLocationButtonDelegate,
    BackButtonDelegate by backButtonDelegate,
    BackNavigationDelegate by backNavigationDelegate

/** The prime registrars join the one knot, which ends with the holder. */
@RideCreationScope
class RideCreationViewModelHolder @Inject internal constructor(
    knot: CompositeKnot<State>,
    private val disposables: CompositeDisposable,
    primeRegistrars: Set<PrimeRegistrar<State>>,
    internal val bottomSheetViewModel: BottomSheetViewModel,
    internal val mainViewModel: MainViewModel,
    internal val mapViewModel: MapViewModel,
    internal val buttonsViewModel: ButtonsViewModel,
) : ViewModel() {
    /**
     * Every registrar adds its primes before compose, so the composed knot includes all of them;
     * adding the knot to disposables ties its lifetime to onCleared.
     */
    init {
        primeRegistrars.forEach { it.registerPrime(knot) }
        knot.compose()
        disposables.add(knot)
    }

    /**
     * Runs when the ViewModelStore holding the holder is cleared, not on a configuration change;
     * disposing the container ends the knot and anything else added to it.
     */
    override fun onCleared() = disposables.dispose()
}

/**
 * Models these ride-creation requests: asking for location permission, locating the user, booking
 * a product at a given step, and reporting a booked ride by its id.
 */
internal sealed class Action {
    object RequestLocationPermission : Action()

    object LocateUser : Action()

    data class Book(val product: ApiProduct, val step: Step) : Action()

    data class RideBooked(val rideId: String) : Action()
}
