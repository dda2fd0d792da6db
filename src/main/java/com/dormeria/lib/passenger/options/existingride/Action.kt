/*
 * Lists what the booked-ride passenger logic can ask for: a fare recalculation, a confirmation
 * with the versions seen, and screen effects. ExistingRideSignal repeats the screen effects,
 * without the backend work, as one-shot messages for the screen.
 */
package com.dormeria.lib.passenger.options.existingride

import com.dormeria.api.models.ApiFare
import com.dormeria.domain.payment.models.Money
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.textref.TextRef

/** A change of the ride's price; [isEstimate] when the new fare is only an estimate. */
internal data class Price(val money: Money, val isEstimate: Boolean)

internal sealed class Action {
    /**
     * Carries the fare to compare against and the passengers proposed.
     */
    data class CalculateNewFare(val fare: ApiFare, val passengers: List<Passenger>, val cancel: Boolean = false) : Action()

    /**
     * The versions are those of the ride and fare the list was chosen against.
     */
    data class Confirm(val rideId: String, val passengers: List<Passenger>, val rideVersion: Int, val fareVersion: Int) : Action()

    data class ShowError(val message: TextRef) : Action()

    data class ShowErrorDialog(val message: TextRef) : Action()

    data class ShowPassengerDialog(val arguments: PassengerDialogArguments) : Action()

    object NavigateBack : Action()
}

/** What the view model tells the screen once. */
internal sealed class ExistingRideSignal {
    data class ShowError(val message: TextRef) : ExistingRideSignal()

    data class ShowErrorDialog(val message: TextRef) : ExistingRideSignal()

    data class ShowPassengerDialog(val arguments: PassengerDialogArguments) : ExistingRideSignal()

    object NavigateBack : ExistingRideSignal()
}
