/*
 * Turns an intent whose URI has the configured scheme, the configured authority and the
 * /createRide path into a ride-creation destination. The origin, destination and booking time are
 * all confirmed. Coordinates come from four required double query parameters, and the booking time
 * falls back to departing now. A missing or invalid parameter is logged at warn level and makes
 * the parser return null instead of throwing. The Dagger provider reads the scheme and authority
 * from string resources and adds the parser to the DeepLinkParser set.
 */
package com.dormeria.ui.navigation.deeplink

import android.content.Intent
import android.content.res.Resources
import android.net.Uri

import com.dormeria.R
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.creation.Setting
import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import com.dormeria.lib.navigator.deeplink.DeepLinkParser
import com.dormeria.lib.navigator.destination.Destination

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet

class RideCreationDeepLinkParser(
    private val scheme: String,
    private val authority: String,
) : DeepLinkParser {
    override fun parse(intent: Intent): Destination? {
        // An intent without a data URI is not handled by this parser.
        val uri: Uri = intent.data ?: return null

        if (uri.scheme != scheme || uri.authority != authority) return null
        // The path must match exactly, so "/createRide/" with a trailing slash is rejected.
        if (uri.path != "/createRide") return null

        return try {
            val origin = Point(
                lat = uri.requireDoubleParam("origin_lat"),
                lng = uri.requireDoubleParam("origin_lng"),
            )
            val destination = Point(
                lat = uri.requireDoubleParam("destination_lat"),
                lng = uri.requireDoubleParam("destination_lng"),
            )
            // Unlike the coordinates, the booking time is optional.
            val bookingTime = uri.getBookingTime() ?: BookingTime.DepartNow
            // For example,
            // origin_lat=52.5&origin_lng=13.4&destination_lat=52.52&destination_lng=13.37 with no
            // time gives a ride from (52.5, 13.4) to (52.52, 13.37) that departs now.
            Destination.Ride.Creation(
                origin = Setting.Confirmed(origin),
                destination = Setting.Confirmed(destination),
                bookingTime = Setting.Confirmed(bookingTime),
            )
        } catch (e: MissingQueryParameterException) {
            if (Logger.isLoggable(Severity.WARN)) {
                // The missing-parameter case logs only the parameter name and the URI, with no
                // throwable attached.
                Logger.logWarn(this, "DeepLink parsing failed. Missing query parameter '${e.name}', URI: $uri", null)
            }
            null
        } catch (e: InvalidParameterException) {
            if (Logger.isLoggable(Severity.WARN)) {
                // An invalid value also logs the exception, so its cause shows up in the log.
                Logger.logWarn(this, "DeepLink parsing failed. Invalid parameter '${e.name}', URI: $uri", e)
            }
            null
        }
    }

    @Module
    class Provider {
        @Provides
        @IntoSet
        fun provide(resources: Resources): DeepLinkParser = RideCreationDeepLinkParser(
            scheme = resources.getString(R.string.deeplink_scheme),
            authority = resources.getString(R.string.deeplink_authority),
        )
    }
}
