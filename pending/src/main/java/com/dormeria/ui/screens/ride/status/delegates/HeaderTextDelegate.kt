package com.dormeria.ui.screens.ride.status.delegates

import android.content.res.Resources
import com.dormeria.api.models.ApiLocation
import com.dormeria.ui.formatters.address.AddressFormatter
import com.dormeria.ui.screens.ride.status.model.PaymentPrice
import com.dormeria.ui.screens.ride.status.model.RideStatus
import java.time.Instant
import java.time.ZoneId

/**
 * Inputs for the header text: the highlight's fields plus dropoff location and payment price.
 */
class HeaderTextDelegate(
    val rideStatus: RideStatus,
    val now: Instant,
    val timezone: ZoneId,
    val pickupTime: Instant?,
    val dropoff: ApiLocation?,
    val dropoffTime: Instant?,
    val paymentPrice: PaymentPrice?,
    val addressFormatter: AddressFormatter,
    val resources: Resources
)
