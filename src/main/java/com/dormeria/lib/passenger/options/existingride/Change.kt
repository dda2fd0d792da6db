/*
 * Lists, as a sealed hierarchy, the events of the existing-ride passenger-options screen: user
 * actions, passenger list edits, loaded ride data, update and fare results, and errors shown
 * inline or as a dialog, so a when over Change can be exhaustive.
 */
package com.dormeria.lib.passenger.options.existingride

import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.toPassenger
import com.dormeria.textref.TextRef

internal sealed class Change {

    object Confirm : Change()

    object AddPassenger : Change()

    data class EditPassenger(val index: Int) : Change()

    data class PassengerAdded(val passenger: Passenger) : Change()

    data class DeletePassenger(val index: Int) : Change()

    data class PassengerReplaced(val index: Int, val modifiedPassenger: Passenger) : Change()

    data class Error(val message: TextRef) : Change()

    data class ErrorDialog(val message: TextRef) : Change()

    /**
     * Both values are derived once, when the change is created, from the ride response.
     */
    data class Ready(val ride: ApiRideResponse, val product: ApiProduct) : Change() {
        val passengers: List<Passenger> = ride.passengers.map { it.toPassenger() }
        val rideVersion: Int = ride.version
    }

    /**
     * Serves only as a namespace for its Success class, as does FareCalculation below.
     */
    object PassengerUpdate {
        data class Success(val ride: ApiRideResponse) : Change()
    }

    object FareCalculation {
        data class Success(val priceDelta: Price) : Change()
    }
}
