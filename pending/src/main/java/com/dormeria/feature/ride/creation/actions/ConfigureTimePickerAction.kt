package com.dormeria.feature.ride.creation.actions

import com.dormeria.api.models.ApiProduct
import java.time.Duration

internal val TIME_PICKER_STEP: Duration = Duration.ofMinutes(5)
internal val OFFSET_START_SAFETY_PADDING: Duration = Duration.ofMinutes(5)

private fun calculateStartOffset(product: ApiProduct): Duration {
    // Throws IllegalArgumentException when the product has no pre-booking threshold.
    val offset = requireNotNull(product.rideOptions.preBookingThreshold?.minSeconds) {
        "Cannot calculate pre booking offset. preBookingThreshold is null"
    }
    // The start offset is the minimum plus padding, so a 900 s minimum gives 20 minutes.
    return Duration.ofSeconds(offset.toLong()) + OFFSET_START_SAFETY_PADDING
}

private fun calculateEndOffset(product: ApiProduct): Duration {
    val offset = requireNotNull(product.rideOptions.preBookingThreshold?.maxSeconds) {
        "Cannot calculate pre booking offset. preBookingThreshold is null"
    }
    return Duration.ofSeconds(offset.toLong())
}
