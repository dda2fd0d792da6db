package com.dormeria.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by the kept [ApiRideOptionsJsonAdapter], which passes its arguments by position:
 * keep this constructor's order.
 */
@JsonClass(generateAdapter = true)
data class ApiRideOptions(
    val passengers: Passenger,
    val destinationTimeBasedMatching: Boolean,
    val maxStorageSpaces: Int,
    val maxPassengers: Int,
    val maxWheelchairs: Int,
    val maxWalkers: Int,
    val preBookingThreshold: PreBookingThreshold?,
) {
    data class Passenger(
        @Json(name = "passenger_types")
        val passengerTypes: List<Type>,
        val bahncard: Boolean,
        val bluebadge: Boolean,
        @Json(name = "public_transport_ticket")
        val publicTransportTicket: Boolean,
    ) {
        /**
         * Whether adding a passenger offers a choice: more than one type, or an option to tick.
         */
        val hasConfigurableOptions: Boolean
            get() = passengerTypes.size > 1 || bahncard || bluebadge || publicTransportTicket

        data class Type(
            val type: ApiPassengerType,
        )
    }

    /**
     * How far ahead a ride may be booked, in seconds from now.
     */
    data class PreBookingThreshold(
        @Json(name = "min_seconds")
        val minSeconds: Int,
        @Json(name = "max_seconds")
        val maxSeconds: Int,
    )
}
