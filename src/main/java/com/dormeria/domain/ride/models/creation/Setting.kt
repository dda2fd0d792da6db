package com.dormeria.domain.ride.models.creation

import java.io.Serializable

/**
 * A value of the ride being created: one the user confirmed, or one the app suggests until then.
 */
sealed class Setting<out T> : Serializable {
    abstract val value: T

    data class Confirmed<out T>(override val value: T) : Setting<T>()

    data class Suggested<out T>(override val value: T) : Setting<T>()
}
