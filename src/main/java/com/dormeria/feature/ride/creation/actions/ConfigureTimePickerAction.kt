/*
 * Builds the TimePickerConfig for pre-booking a ride from the product's preBookingThreshold and
 * the current time. The earliest offset is the threshold's minimum plus a five-minute padding, and
 * the latest offset is its maximum. The picker moves in five-minute steps.
 */
package com.dormeria.feature.ride.creation.actions

import com.dormeria.api.models.ApiProduct
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.lib.time.picker.TimePickerConfig
import com.dormeria.utils.datetime.TimeProvider
import dagger.Reusable
import java.time.Duration
import javax.inject.Inject

internal val TIME_PICKER_STEP: Duration = Duration.ofMinutes(5)
internal val OFFSET_START_SAFETY_PADDING: Duration = Duration.ofMinutes(5)

private fun calculateStartOffset(product: ApiProduct): Duration {
    // If preBookingThreshold or minSeconds is null, this throws IllegalArgumentException with the
    // given message.
    val offset = requireNotNull(product.rideOptions.preBookingThreshold?.minSeconds) {
        "Cannot calculate pre booking offset. preBookingThreshold is null"
    }
    // For example, minSeconds 1800 gives 30 minutes plus 5, which is 35 minutes.
    return Duration.ofSeconds(offset.toLong()) + OFFSET_START_SAFETY_PADDING
}

private fun calculateEndOffset(product: ApiProduct): Duration {
    val offset = requireNotNull(product.rideOptions.preBookingThreshold?.maxSeconds) {
        "Cannot calculate pre booking offset. preBookingThreshold is null"
    }
    return Duration.ofSeconds(offset.toLong())
}

internal interface ConfigureTimePickerAction {
    operator fun invoke(product: ApiProduct, bookingTime: BookingTime?): TimePickerConfig
}

/** Starts at [bookingTime], else at the earliest time the product takes. */
@Reusable
internal class DefaultConfigureTimePickerAction @Inject constructor(
    private val timeProvider: TimeProvider,
) : ConfigureTimePickerAction {
    override fun invoke(product: ApiProduct, bookingTime: BookingTime?): TimePickerConfig {
        // Both offsets are calculated even when bookingTime is given, so a missing threshold
        // throws either way.
        val startOffset = calculateStartOffset(product)
        // A given booking time is kept only if its time is set. Otherwise the picker departs at
        // now plus startOffset, so 10:00 with 35 minutes gives 10:35.
        return TimePickerConfig(
            bookingTime?.takeIf { it.time != null } ?: BookingTime.DepartAt(timeProvider.now() + startOffset),
            product.timezone,
            TIME_PICKER_STEP,
            startOffset,
            calculateEndOffset(product),
        )
    }
}
