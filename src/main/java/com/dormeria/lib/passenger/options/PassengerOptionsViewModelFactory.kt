/*
 * Builds the passenger-options view model for a ride screen. create first checks that the
 * requested class can hold a PassengerOptionsViewModel, then picks the concrete model from the
 * RideType given at construction. A new ride gets a NewRidePassengerOptionsViewModel seeded with
 * the booking constraints and initial passengers. An existing ride gets its model from a dagger
 * component built with the ride id, so constraints and initialPassengers go unused in that branch.
 */
package com.dormeria.lib.passenger.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.lib.passenger.options.existingride.ExistingRidePassengerOptionsViewModelComponent
import com.dormeria.lib.passenger.options.newride.NewRidePassengerOptionsViewModel

/**
 * Creates the [PassengerOptionsViewModel] matching the given [RideType]:
 * a new ride is built directly, an existing ride goes through its dagger component.
 */
internal class PassengerOptionsViewModelFactory(
    private val type: RideType,
    private val constraints: BookingConstraints,
    private val initialPassengers: List<Passenger>,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes when modelClass is PassengerOptionsViewModel or one of its supertypes.
        if (!modelClass.isAssignableFrom(PassengerOptionsViewModel::class.java)) {
            throw IllegalStateException(
                "Unknown ViewModel class $modelClass"
            )
        }
        val model: PassengerOptionsViewModel = when (type) {
            RideType.New -> NewRidePassengerOptionsViewModel(
                constraints = constraints,
                initialPassengers = initialPassengers
            )
            is RideType.Existing ->
                ExistingRidePassengerOptionsViewModelComponent
                    .create(type.rideId)
                    .viewModel()
        }

        // cast throws ClassCastException if the model does not fit modelClass.
        return modelClass.cast(model)!!
    }
}
