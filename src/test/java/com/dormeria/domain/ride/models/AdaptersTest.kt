/*
 * Checks the mapping between API passenger and ride-option models and the domain Passenger and
 * BookingConstraints.
 */
package com.dormeria.domain.ride.models

import com.dormeria.api.models.ApiPassengerSelection
import com.dormeria.api.models.ApiPassengerType
import com.dormeria.api.models.ApiRideOptions
import com.dormeria.domain.ride.models.creation.BookingConstraints
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    @Test
    fun mapsPassengersAndConstraints() {
        val api = ApiPassengerSelection(ApiPassengerType.CHILD, true, false, true, false, true)
        assertEquals(Passenger(PassengerType.CHILD, true, false, true, false, true), api.toPassenger())
        // The round trip gives back an equal API object.
        assertEquals(api, api.toPassenger().toApiPassengerSelection())
        // UNSUPPORTED becomes ADULT in the domain.
        assertEquals(PassengerType.ADULT, api.copy(type = ApiPassengerType.UNSUPPORTED).toPassenger().type)

        val types = listOf(ApiPassengerType.INFANT, ApiPassengerType.UNSUPPORTED).map { ApiRideOptions.Passenger.Type(it) }
        // INFANT is kept and UNSUPPORTED is dropped from the constraint types; the numbers 2, 4,
        // 1, 0 come out as 4, 1, 0, 2, and the passenger flags true, false, true come out at the
        // end.
        val options = ApiRideOptions(ApiRideOptions.Passenger(types, true, false, true), false, 2, 4, 1, 0, null)
        assertEquals(BookingConstraints(listOf(PassengerType.INFANT), 4, 1, 0, 2, true, false, true), options.toConstraints())
    }
}
