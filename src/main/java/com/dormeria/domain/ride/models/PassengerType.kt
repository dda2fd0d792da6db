/*
 * Orders passenger types by age: infant 1, child 2, adult 3.
 */
package com.dormeria.domain.ride.models

internal val PassengerType.ageRank: Int
    get() = when (this) {
        PassengerType.INFANT -> 1
        PassengerType.CHILD -> 2
        PassengerType.ADULT -> 3
    }
