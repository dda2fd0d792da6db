// Entry point that ride creation and ride status open; the passenger-options area fills in the screen.
package com.dormeria.lib.passenger.options

import androidx.fragment.app.Fragment
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.creation.BookingConstraints

class PassengerOptionsFragment : Fragment() {
    companion object {
        /** Fragment Result API: a new ride's edited passengers come back under this request key… */
        const val RESULT_KEY = "passengerOptions"

        /** …as an ArrayList<Passenger> (Serializable) under this bundle key. */
        const val RESULT_PASSENGERS = "passengers"

        fun newInstance(type: RideType, constraints: BookingConstraints, passengers: List<Passenger>) =
            PassengerOptionsFragment()
    }
}
