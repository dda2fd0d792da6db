/*
 * One passenger: an age category plus the wheelchair, bahncard, walker, publicTransportTicket and
 * bluebadge flags.
 */
package com.dormeria.domain.ride.models

import java.io.Serializable

data class Passenger(
    val type: PassengerType,
    val wheelchair: Boolean,
    val bahncard: Boolean,
    val walker: Boolean,
    val publicTransportTicket: Boolean,
    val bluebadge: Boolean,
) : Serializable

enum class PassengerType {
    INFANT,
    CHILD,
    ADULT,
    ;

    companion object {
        /**
         * Youngest first.
         */
        val ageComparator: Comparator<PassengerType> = compareBy { it.ageRank }
    }
}
