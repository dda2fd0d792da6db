/*
 * Carries what the passenger dialog needs: the booking constraints and, when editing, the
 * passenger and its position in the list. Wheelchair and walker choices are enabled only when the
 * constraints allow at least one of each.
 */
package com.dormeria.lib.passenger.options.passengerdialog

import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.creation.BookingConstraints

/** What the passenger dialog offers: a new passenger, or the passenger at [Edit.index]. */
internal sealed class PassengerDialogArguments {
    abstract val constraints: BookingConstraints
    abstract val passenger: Passenger?

    fun getWheelChairEnabled() = constraints.maxWheelchairs > 0

    /**
     * As with wheelchairs, maxWalkers 0 gives false, and 1 or more gives true.
     */
    fun getWalkerEnabled() = constraints.maxWalkers > 0

    data class Add(override val constraints: BookingConstraints) : PassengerDialogArguments() {
        override val passenger: Passenger? get() = null
    }

    data class Edit(
        override val constraints: BookingConstraints,
        override val passenger: Passenger,
        val index: Int,
    ) : PassengerDialogArguments()
}
