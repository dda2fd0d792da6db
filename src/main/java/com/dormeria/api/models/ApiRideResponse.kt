package com.dormeria.api.models

import com.squareup.moshi.Json
import java.time.Instant

/**
 * A booked ride as the backend reports it. `version` grows with every change of the ride.
 */
data class ApiRideResponse(
    val id: String,
    val state: ApiRideState,
    @Json(name = "product_id")
    val productId: String,
    val version: Int,
    val origin: ApiLocation,
    val destination: ApiLocation,
    val pickup: ApiLocation?,
    val dropoff: ApiLocation?,
    val passengers: List<ApiPassengerSelection>,
    val fare: ApiFare?,
    val vehicle: ApiVehicle?,
    @Json(name = "verification_code")
    val verificationCode: String?,
    val cancellation: ApiCancellation?,
    /**
     * Whether the ride can still be rated, and whether it was.
     */
    val rateable: Boolean,
    val rated: Boolean,
    /**
     * What the passenger is charged for the ride, or for its cancellation; null when nothing.
     */
    @Json(name = "payment_price")
    val paymentPrice: ApiMoney?,
)

enum class ApiRideState {
    PLANNED,
    VEHICLE_APPROACHING,
    VEHICLE_ARRIVED,
    PICKED_UP,
    ARRIVED_AT_DROPOFF,
    COMPLETED,
    CANCELLED,
    UNSUPPORTED,
}

data class ApiCancellation(
    @Json(name = "cancelled_by")
    val cancelledBy: CancelledBy,
    /**
     * Whether the passenger pays for it (too late, or did not show up).
     */
    val charged: Boolean,
) {
    enum class CancelledBy { PASSENGER, DRIVER, UNSUPPORTED }
}

/**
 * A place of a ride. [time] is the planned time there and [displayTimes] what to show for it: one
 * instant, or two for a window. [walkingDuration] is in seconds.
 */
data class ApiLocation(
    val lat: Double,
    val lng: Double,
    @Json(name = "location_name")
    val locationName: String? = null,
    val street: String? = null,
    @Json(name = "street_number")
    val streetNumber: String? = null,
    @Json(name = "postal_code")
    val postalCode: String? = null,
    val city: String? = null,
    val time: Instant? = null,
    @Json(name = "display_times")
    val displayTimes: List<Instant> = emptyList(),
    @Json(name = "walking_duration")
    val walkingDuration: Long? = null,
    val station: ApiStation? = null,
)

data class ApiStation(
    val id: String,
    val name: String,
    val lat: Double,
    val lng: Double,
    val avatar: ApiAvatar?,
    @Json(name = "public_transport_schedule_url")
    val publicTransportScheduleUrl: String?,
    @Json(name = "public_transport_types")
    val publicTransportTypes: List<ApiPublicTransportType>?,
)

enum class ApiPublicTransportType { BUS, TRAM, SUBWAY, TRAIN, FERRY, UNSUPPORTED }

data class ApiPassengerSelection(
    val type: ApiPassengerType,
    val wheelchair: Boolean,
    val bahncard: Boolean,
    val walker: Boolean,
    @Json(name = "public_transport_ticket")
    val publicTransportTicket: Boolean,
    val bluebadge: Boolean,
)

enum class ApiPassengerType { INFANT, CHILD, ADULT, UNSUPPORTED }

/**
 * The price of a ride. [version] grows with every change; a passenger update names the version it
 * was shown. [rideId] names the booked ride the fare is for (null for an inquiry's fare).
 */
data class ApiFare(
    val version: Int,
    @Json(name = "final_price")
    val finalPrice: ApiMoney,
    val estimate: Boolean,
    @Json(name = "ride_id")
    val rideId: String? = null,
)

/**
 * [amount] in the currency's minor unit (cents); [currency] an ISO 4217 code.
 */
data class ApiMoney(
    val amount: Int,
    val currency: String,
)

/**
 * True when the ride ends at a drop-off point other than the requested destination (a station, for
 * example).
 */
val ApiRideResponse.hasDifferentDropoffAndDestinationPoints: Boolean
    get() = dropoff != null && (dropoff.lat != destination.lat || dropoff.lng != destination.lng)
