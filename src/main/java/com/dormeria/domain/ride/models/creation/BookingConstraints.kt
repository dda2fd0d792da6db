package com.dormeria.domain.ride.models.creation

import com.dormeria.domain.ride.models.PassengerType
import java.io.Serializable

/**
 * What a product allows for the passengers of one ride.
 */
data class BookingConstraints(
    val supportedTypes: List<PassengerType>,
    val maxPassengers: Int,
    val maxWheelchairs: Int,
    val maxWalkers: Int,
    val maxStorageSpaces: Int,
    val isBahncardSupported: Boolean,
    val isBluebadgeSupported: Boolean,
    val isPublicTransportTicketSupported: Boolean,
) : Serializable {
    // Built with the is-names (Adapters.kt) and read without them (option items, ticket reminder).
    val bahncardSupported: Boolean get() = isBahncardSupported
    val bluebadgeSupported: Boolean get() = isBluebadgeSupported
    val publicTransportTicketSupported: Boolean get() = isPublicTransportTicketSupported
}
