/*
 * Models ride creation as a state that is Starting with plain map points before a product is
 * known, then Ready with the product and the Step being edited, both sharing map movement, user
 * location and permission. Step walks TIME, ORIGIN, DESTINATION, the optional FIXED_STATION and
 * OPTIONS through next and previous, which change the kind and at most clear the fare, so
 * selections survive moving back and forth. Every update returns a copy.
 */
package com.dormeria.feature.ride.creation.domain

import com.dormeria.api.models.ApiFare
import com.dormeria.api.models.ApiProduct
import com.dormeria.domain.map.models.BoundingBox
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.creation.Setting
import java.io.Serializable
import java.util.Locale
import com.dormeria.domain.map.models.Point as MapPoint

/** Starting until the selected product is known; [locationPermission] is null until checked. */
sealed class State {
    /**
     * Declared on State so with() can change these three fields without the caller knowing the
     * subtype.
     */
    abstract val mapMovement: MapMovement
    abstract val userLocation: MapPoint?
    abstract val locationPermission: Boolean?

    data class Starting(
        val origin: Setting<MapPoint>?,
        val destination: Setting<MapPoint>?,
        val bookingTime: Setting<BookingTime>?,
        override val mapMovement: MapMovement,
        override val userLocation: MapPoint?,
        override val locationPermission: Boolean?,
    ) : State()

    /**
     * Unlike Starting, origin, destination and booking time live inside step, with origin and
     * destination as Settings of Location rather than of map points.
     */
    data class Ready(
        override val mapMovement: MapMovement,
        override val userLocation: MapPoint?,
        override val locationPermission: Boolean?,
        val product: ApiProduct,
        val step: Step,
    ) : State()

    /**
     * Starting is returned unchanged; for Ready the lambda runs with the Ready as receiver and its
     * result replaces step, e.g. withStep { step.previous(false) }.
     */
    fun withStep(change: Ready.() -> Step): State = if (this is Ready) copy(step = change()) else this

    /**
     * Keeps the subtype: omitted arguments keep their current values, while an explicit null
     * clears userLocation or locationPermission.
     */
    fun with(
        mapMovement: MapMovement = this.mapMovement,
        userLocation: MapPoint? = this.userLocation,
        locationPermission: Boolean? = this.locationPermission,
    ): State = when (this) {
        is Starting -> copy(mapMovement = mapMovement, userLocation = userLocation, locationPermission = locationPermission)
        is Ready -> copy(mapMovement = mapMovement, userLocation = userLocation, locationPermission = locationPermission)
    }
}

enum class MapMovement { IDLE, DRAGGING, ANIMATING }

/** The part of the ride the user works on ([kind]), with what was chosen so far. */
data class Step(
    val kind: Kind,
    val bookingTime: Setting<BookingTime>?,
    val origin: Setting<Location>?,
    val destination: Setting<Location>?,
    val options: BookingOptions?,
    val mapViewport: MapViewport,
    val recommendedMapViewport: MapViewport.CenterOnPoint,
) {
    /** In this order; the fixed station step only where the product has stations. */
    enum class Kind { TIME, ORIGIN, DESTINATION, FIXED_STATION, OPTIONS }

    /**
     * FIXED_STATION edits the destination just as DESTINATION does; TIME and OPTIONS have no
     * location.
     */
    val location: Setting<Location>?
        get() = when (kind) {
            Kind.ORIGIN -> origin
            Kind.DESTINATION, Kind.FIXED_STATION -> destination
            else -> null
        }

    /** The step after this one; the options step starts without a fare. */
    fun next(hasStations: Boolean) = when (kind) {
        // FIXED_STATION and OPTIONS both lead to OPTIONS, so it is the last step, and each entry
        // into options clears the fare.
        Kind.TIME -> copy(kind = Kind.ORIGIN)
        Kind.ORIGIN -> copy(kind = Kind.DESTINATION)
        // E.g. DESTINATION with hasStations false goes straight to OPTIONS with passengers kept
        // and fare null; null options stay null.
        Kind.DESTINATION -> if (hasStations) copy(kind = Kind.FIXED_STATION) else copy(kind = Kind.OPTIONS, options = options?.copy(fare = null))
        else -> copy(kind = Kind.OPTIONS, options = options?.copy(fare = null))
    }

    fun previous(hasStations: Boolean) = when (kind) {
        // TIME is the first step and stays TIME; from OPTIONS, hasStations false skips
        // FIXED_STATION, mirroring next.
        Kind.TIME, Kind.ORIGIN -> copy(kind = Kind.TIME)
        Kind.DESTINATION -> copy(kind = Kind.ORIGIN)
        Kind.FIXED_STATION -> copy(kind = Kind.DESTINATION)
        Kind.OPTIONS -> copy(kind = if (hasStations) Kind.FIXED_STATION else Kind.DESTINATION)
    }

    /** The map centred on [location], which becomes the location of a step that selects one. */
    fun withLocation(location: Setting<Location>): Step {
        // The zoom is always the recommended one, so a recommended zoom of 13 gives 13 whatever
        // the user zoomed to.
        val viewport = MapViewport.CenterOnPoint(location.value.point, recommendedMapViewport.zoom)
        // For TIME and OPTIONS only the map is recentred and the location is not stored.
        return when (kind) {
            Kind.ORIGIN -> copy(origin = location, mapViewport = viewport)
            Kind.DESTINATION, Kind.FIXED_STATION -> copy(destination = location, mapViewport = viewport)
            else -> copy(mapViewport = viewport)
        }
    }

    companion object {
        /**
         * Capitalised like a constructor, hence the suppressed name warning; it starts a step at
         * TIME.
         */
        @Suppress("FunctionName")
        fun Time(
            bookingTime: Setting<BookingTime>?,
            origin: Setting<Location>?,
            destination: Setting<Location>?,
            options: BookingOptions?,
            mapViewport: MapViewport,
            recommendedMapViewport: MapViewport.CenterOnPoint,
        ) = Step(Kind.TIME, bookingTime, origin, destination, options, mapViewport, recommendedMapViewport)
    }
}

/**
 * Serializing a Location needs its MapPoint to be Serializable too, or ObjectOutputStream throws
 * NotSerializableException at runtime.
 */
sealed class Location : Serializable {
    abstract val point: MapPoint

    data class Point(override val point: MapPoint) : Location()

    data class Address(override val point: MapPoint, val address: String) : Location()

    /**
     * Locale.ROOT keeps the dot as separator on every device, e.g. lat 1.234567, lng -2.5 gives
     * "1.23457, -2.50000".
     */
    val text: String
        get() = if (this is Address) address else String.format(Locale.ROOT, "%.5f, %.5f", point.lat, point.lng)
}

sealed class MapViewport {
    data class CenterOnPoint(val point: MapPoint, val zoom: Float) : MapViewport()

    data class FitBoundingBox(val boundingBox: BoundingBox) : MapViewport()
}

/** [fare] is null until the ride was inquired; [booking] while it is being booked. */
data class BookingOptions(
    val passengers: List<Passenger>,
    val fare: ApiFare? = null,
    val booking: Boolean = false,
)
