/*
 * A ride not yet booked, or a booked one named by its id.
 */
package com.dormeria.lib.passenger.options

import java.io.Serializable

sealed class RideType : Serializable {
    data object New : RideType()

    class Existing(val rideId: String) : RideType()
}
