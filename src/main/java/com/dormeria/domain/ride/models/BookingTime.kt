package com.dormeria.domain.ride.models

import java.io.Serializable
import java.time.Instant

/**
 * When a ride is wanted: now, or departing or arriving at [time].
 */
sealed class BookingTime : Serializable {
    abstract val time: Instant?

    data object DepartNow : BookingTime() {
        override val time: Instant? get() = null
    }

    data class DepartAt(override val time: Instant) : BookingTime()

    data class ArriveAt(override val time: Instant) : BookingTime()
}
