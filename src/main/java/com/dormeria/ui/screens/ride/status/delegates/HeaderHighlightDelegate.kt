package com.dormeria.ui.screens.ride.status.delegates

import android.content.res.Resources
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.screens.ride.status.model.RideStatus
import java.time.Instant
import java.time.ZoneId

/**
 * Inputs for one highlight computation. Null times count as now or show "-", and a null code shows
 * "-".
 */
class HeaderHighlightDelegate(
    val rideStatus: RideStatus,
    val now: Instant,
    val timezone: ZoneId,
    val pickupTime: Instant?,
    val dropoffTime: Instant?,
    val verificationCode: String?,
    val timeFormatter: TimeFormatter,
    val resources: Resources
)
