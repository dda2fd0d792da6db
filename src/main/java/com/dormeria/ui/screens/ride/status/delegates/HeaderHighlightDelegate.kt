/*
 * Turns a stream of wrapped ride states into the parts of the header highlight box: whether it
 * shows, its image, whether it is in text mode, and its title and subtitle. Each public stream
 * derives from the private headerHighlight stream and drops consecutive duplicates. That stream
 * builds a delegate from a Ready state's ride data plus the wrapper's clock, formatter and
 * resources, then picks one highlight by ride status.
 */
package com.dormeria.ui.screens.ride.status.delegates

import android.content.res.Resources
import com.dormeria.R
import com.dormeria.textref.TextRef
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.screens.ride.status.Mappable
import com.dormeria.ui.screens.ride.status.model.HeaderHighlight
import com.dormeria.ui.screens.ride.status.model.RideStatus
import com.dormeria.ui.screens.ride.status.model.State
import io.reactivex.Observable
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import kotlin.ranges.coerceAtLeast

/**
 * Holds the inputs for a single emission; a new instance is built for each upstream item.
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

private val arrivedAtDropoffImage = HeaderHighlight.Image(
    imageId = R.drawable.ic_favorite
)

private val droppedOffImage = HeaderHighlight.Image(
    imageId = R.drawable.ic_location_on
)

val Observable<Mappable<State>>.highlightBoxVisible: Observable<Boolean>
    get() = headerHighlight
        .map { it != HeaderHighlight.None }
        .distinctUntilChanged()

val Observable<Mappable<State>>.highlightImageDrawable: Observable<Int>
    get() = headerHighlight
        .map { if (it is HeaderHighlight.Image) it.imageId else 0 }
        .distinctUntilChanged()

val Observable<Mappable<State>>.highlightBoxIsInTextMode: Observable<Boolean>
    get() = headerHighlight
        .map { it is HeaderHighlight.Text }
        .distinctUntilChanged()

val Observable<Mappable<State>>.highlightBoxTexts: Observable<Pair<TextRef, TextRef>>
    get() = headerHighlight
        .map {
            // Non-text highlights emit an empty title and subtitle pair, which clears the box
            // text.
            if (it is HeaderHighlight.Text) it.title to it.subtitle else TextRef.EMPTY to TextRef.EMPTY
        }
        .distinctUntilChanged()

/**
 * Any state that is not Ready maps to None, which hides the box.
 */
private val Observable<Mappable<State>>.headerHighlight: Observable<HeaderHighlight>
    get() = map { mappable ->
        (mappable.value as? State.Ready)?.let {
            HeaderHighlightDelegate(
                rideStatus = it.rideStatus,
                now = mappable.now,
                timezone = it.rideData.timezone,
                pickupTime = it.rideData.pickup?.time,
                dropoffTime = it.rideData.dropoff?.time,
                verificationCode = it.rideData.verificationCode,
                timeFormatter = mappable.timeFormatter,
                resources = mappable.resources
            )
        }?.headerHighlight ?: HeaderHighlight.None
    }

private val HeaderHighlightDelegate.headerHighlight: HeaderHighlight
    get() {
        // Future and StartingSoon both show the pickup time and date. Every Finished subtype shows
        // the dropped-off image. Any other status, such as a cancellation, gets no highlight.
        return when {
            rideStatus == RideStatus.Booked.Future || rideStatus == RideStatus.Booked.Current.StartingSoon -> dateAndTime
            rideStatus == RideStatus.Booked.Current.MovingToPickup -> minutesToPickup
            rideStatus == RideStatus.Booked.Current.ArrivedAtPickup -> bookingCode
            rideStatus == RideStatus.Booked.Current.MovingToDropoff -> minutesToDropoff
            rideStatus == RideStatus.Booked.Current.ArrivedAtDropoff -> arrivedAtDropoffImage
            rideStatus is RideStatus.Booked.Finished -> droppedOffImage
            else -> HeaderHighlight.None
        }
    }

/**
 * A missing pickup time shows "-" as both title and subtitle.
 */
private val HeaderHighlightDelegate.dateAndTime: HeaderHighlight.Text
    get() = HeaderHighlight.Text(
        title = TextRef.string(
            pickupTime?.let { timeFormatter.format(it, timezone, TimeFormatter.Style.TIME).toString() } ?: "-"
        ),
        subtitle = TextRef.string(
            pickupTime?.let { timeFormatter.format(it, timezone, TimeFormatter.Style.DATE_SHORT).toString() } ?: "-"
        )
    )

private val HeaderHighlightDelegate.minutesToPickup: HeaderHighlight.Text
    get() {
        // The same count is the title and also selects the plural form of the subtitle; it is at
        // least 1, so it never reads 0.
        val minutesUntil = minutesUntil(pickupTime, now, timezone)
        return HeaderHighlight.Text(
            title = TextRef.string(minutesUntil.toString()),
            subtitle = TextRef.string(resources.getQuantityString(R.plurals.ride_highlights_minutes, minutesUntil))
        )
    }

/**
 * A missing verification code shows "-" next to the booking code label.
 */
private val HeaderHighlightDelegate.bookingCode: HeaderHighlight.Text
    get() = HeaderHighlight.Text(
        title = TextRef.string(verificationCode ?: "-"),
        subtitle = TextRef.stringRes(R.string.ride_booking_code)
    )

private val HeaderHighlightDelegate.minutesToDropoff: HeaderHighlight.Text
    get() {
        val minutesUntil = minutesUntil(dropoffTime, now, timezone)
        return HeaderHighlight.Text(
            title = TextRef.string(minutesUntil.toString()),
            subtitle = TextRef.string(resources.getQuantityString(R.plurals.ride_highlights_minutes, minutesUntil))
        )
    }

// Unknown time counts as now; the result is never below one minute.
fun minutesUntil(time: Instant?, now: Instant, timezone: ZoneId): Int {
    // Duration.between converts the end back to the start's Instant type, so the zone does not
    // change the count.
    val end = time?.atZone(timezone) ?: now
    // toMinutes truncates: 150 seconds ahead gives 2, 30 seconds ahead gives 0 and then 1, and a
    // past time also gives 1.
    return Duration.between(now, end).toMinutes().coerceAtLeast(1).toInt()
}
