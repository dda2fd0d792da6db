/*
 * Lazily builds one ride-status Dagger component per holder, wired to the shared base and
 * payment-actions components and to the holder's disposables, and returns that component's view
 * model; every later call reuses the cached component.
 */
package com.dormeria.ui.screens.ride.status

import com.dormeria.BaseComponent
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.ui.screens.ViewModelHolder
import com.dormeria.ui.screens.ride.status.model.RideMode
import javax.inject.Inject

class RideStatusViewModelHolder @Inject constructor() : ViewModelHolder() {

    private var rideStatusComponent: RideStatusComponent? = null

    internal fun getViewModel(rideId: String, fromBookingList: Boolean): RideStatusViewModel {
        val rideMode = if (fromBookingList) RideMode.Historical else RideMode.Active

        val component = rideStatusComponent ?: DaggerRideStatusComponent.builder()
            .baseComponent(BaseComponent.getInstance())
            .paymentActionsComponent(PaymentActionsComponent.getInstance())
            .rideStatusModule(
                RideStatusModule(
                    rideId = rideId,
                    rideMode = rideMode,
                    compositeDisposable = disposables
                )
            )
            .build()
            .also { rideStatusComponent = it }

        // Throws IllegalStateException when a later call asks for a different ride id or mode than
        // the cached component was built with, such as the same holder reused for a second ride.
        check(rideId == component.rideId && rideMode == component.rideMode)

        return component.rideStatusViewModel
    }
}
