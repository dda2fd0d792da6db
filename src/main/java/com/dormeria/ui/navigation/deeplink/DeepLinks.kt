/*
 * Helpers for reading deep-link intents and URIs. The intent properties check a marker extra and
 * the launch flags. The Uri functions turn query parameters into typed values: an absent parameter
 * is either an exception or null, and a present but unparsable one becomes
 * InvalidParameterException carrying the parameter's name and the parse failure as its cause.
 */
package com.dormeria.ui.navigation.deeplink

import android.content.Intent
import android.net.Uri
import com.dormeria.domain.ride.models.BookingTime
import java.time.Instant
import java.time.format.DateTimeParseException

/**
 * An intent without the "deep-link-processed" extra counts as not processed.
 */
val Intent.isAlreadyProcessed: Boolean
    get() = getBooleanExtra("deep-link-processed", false)

/**
 * Kotlin binds the infix and tighter than !=, so this tests whether the launch-from-history bit is
 * set.
 */
val Intent.isLaunchedFromHistory: Boolean
    get() = flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0

class MissingQueryParameterException(val name: String) : Exception(name)

class InvalidParameterException(val name: String, cause: Throwable) : Exception(name, cause)

/**
 * An absent parameter throws MissingQueryParameterException; a present one that does not parse,
 * such as "abc" or an empty value, throws InvalidParameterException.
 */
fun Uri.requireDoubleParam(name: String): Double {
    val value = getQueryParameter(name) ?: throw MissingQueryParameterException(name)
    return try {
        value.toDouble()
    } catch (e: NumberFormatException) {
        throw InvalidParameterException(name, e)
    }
}

/**
 * The time of `departure_time` or else `arrival_time` (ISO-8601 instants); null when there is neither.
 */
fun Uri.getBookingTime(): BookingTime? {
    fun instant(name: String) = getQueryParameter(name)?.let {
        try {
            Instant.parse(it)
        } catch (e: DateTimeParseException) {
            throw InvalidParameterException(name, e)
        }
    }
    // Elvis short-circuits, so departure_time wins when both are given and arrival_time is then
    // never parsed; a malformed departure_time throws even if arrival_time is valid.
    return instant("departure_time")?.let(BookingTime::DepartAt) ?: instant("arrival_time")?.let(BookingTime::ArriveAt)
}
