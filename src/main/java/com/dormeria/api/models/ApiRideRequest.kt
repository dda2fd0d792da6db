package com.dormeria.api.models

import com.squareup.moshi.Json
import java.time.Instant

/**
 * A ride to inquire or to book. Without a time it departs now; only one of the two times is set.
 */
data class ApiRideRequest(
    @Json(name = "product_id")
    val productId: String,
    val origin: ApiLocation,
    val destination: ApiLocation,
    @Json(name = "departure_time")
    val departureTime: Instant?,
    @Json(name = "arrival_time")
    val arrivalTime: Instant?,
    val passengers: List<ApiPassengerSelection>,
    @Json(name = "payment_method_id")
    val paymentMethodId: String? = null,
)

/**
 * The passengers a booked ride would have, priced against the fare version the user was shown.
 */
data class ApiFareRequest(
    @Json(name = "fare_version")
    val fareVersion: Int,
    val passengers: List<ApiPassengerSelection>,
)

data class ApiPassengersUpdate(
    @Json(name = "ride_version")
    val rideVersion: Int,
    @Json(name = "fare_version")
    val fareVersion: Int,
    val passengers: List<ApiPassengerSelection>,
)

/**
 * A departure from a station.
 */
data class ApiSchedule(
    @Json(name = "transport_type")
    val transportType: ApiPublicTransportType,
    @Json(name = "scheduled_departure")
    val scheduledDeparture: Instant,
    @Json(name = "current_departure")
    val currentDeparture: Instant?,
    val name: String,
    val direction: String,
    @Json(name = "current_platform")
    val currentPlatform: String?,
    @Json(name = "scheduled_platform")
    val scheduledPlatform: String?,
)

data class ApiPaymentMethod(
    val id: String,
    val type: ApiPaymentMethodType,
    /**
     * Card brand ("Visa"), for cards only.
     */
    val brand: String?,
    /**
     * The last digits of the card number or IBAN.
     */
    @Json(name = "last_digits")
    val lastDigits: String?,
    /**
     * The PayPal account, for PayPal only.
     */
    val email: String?,
)

enum class ApiPaymentMethodType { CARD, SEPA_DEBIT, PAYPAL, CASH, SERVICE_CREDITS, UNSUPPORTED }
