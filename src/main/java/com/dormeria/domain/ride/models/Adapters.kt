/*
 * Converts passenger and ride option data between API models and domain models in both directions.
 * Domain passengers map to API selections field by field, with a one-to-one type mapping. API
 * selections coming back fall back to ADULT when their type is unsupported. Ride options become
 * booking constraints, which copy the limits and flags and keep only the passenger types the
 * domain knows.
 */
package com.dormeria.domain.ride.models

import com.dormeria.api.models.ApiPassengerSelection
import com.dormeria.api.models.ApiPassengerType
import com.dormeria.api.models.ApiRideOptions
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.lib.logger.logWarn

fun Passenger.toApiPassengerSelection(): ApiPassengerSelection {
    return ApiPassengerSelection(
        type = type.toApiPassengerType(),
        wheelchair = wheelchair,
        bahncard = bahncard,
        walker = walker,
        publicTransportTicket = publicTransportTicket,
        bluebadge = bluebadge
    )
}

private fun PassengerType.toApiPassengerType() = when (this) {
    PassengerType.INFANT -> ApiPassengerType.INFANT
    PassengerType.CHILD -> ApiPassengerType.CHILD
    PassengerType.ADULT -> ApiPassengerType.ADULT
}

fun ApiPassengerSelection.toPassenger(): Passenger {
    return Passenger(
        type = type.toPassengerType() ?: PassengerType.ADULT,
        wheelchair = wheelchair,
        bahncard = bahncard,
        walker = walker,
        publicTransportTicket = publicTransportTicket,
        bluebadge = bluebadge
    )
}

fun ApiPassengerType.toPassengerType(): PassengerType? = when (this) {
    ApiPassengerType.INFANT -> PassengerType.INFANT
    ApiPassengerType.CHILD -> PassengerType.CHILD
    ApiPassengerType.ADULT -> PassengerType.ADULT
    // Inside also, this still refers to the API type, so the warning names the unsupported value;
    // toPassenger then turns the null into ADULT.
    ApiPassengerType.UNSUPPORTED -> null.also { logWarn { "Unsupported passenger type: $this" } }
}

fun ApiRideOptions.toConstraints() = BookingConstraints(
    supportedTypes = passengers.getSupportedTypes(),
    maxPassengers = maxPassengers,
    maxWheelchairs = maxWheelchairs,
    maxWalkers = maxWalkers,
    maxStorageSpaces = maxStorageSpaces,
    isBahncardSupported = passengers.bahncard,
    isBluebadgeSupported = passengers.bluebadge,
    isPublicTransportTicketSupported = passengers.publicTransportTicket
)

/**
 * Unknown types are dropped, not defaulted: [CHILD, UNSUPPORTED, ADULT] yields [CHILD, ADULT] and
 * logs one warning.
 */
private fun ApiRideOptions.Passenger.getSupportedTypes() =
    passengerTypes.mapNotNull { it.type.toPassengerType() }
