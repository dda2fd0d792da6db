/*
 * Turns a stream of ride screen states into itinerary rows for origin, pickup, dropoff and
 * destination. Each property goes through mapDistinctWhenReady, which yields Absent while the
 * state is Initial and otherwise passes the same Mappable narrowed to State.Ready to a builder,
 * then drops repeated equal results. Origin and destination emit Optional so their rows can be
 * hidden, while pickup and dropoff skip empty results entirely. Private helpers turn locations,
 * time lists and walking durations into text using the Mappable's formatters and resources.
 */
package com.dormeria.ui.screens.ride.status.delegates

import com.dormeria.R
import com.dormeria.api.models.ApiLocation
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.screens.ride.status.Mappable
import com.dormeria.ui.screens.ride.status.model.State
import com.dormeria.ui.widgets.itinerary.ItineraryItem
import com.dormeria.utils.extensions.mapNotNull
import com.dormeria.ui.screens.ride.toResList
import io.reactivex.Observable
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import se.gustavkarlsson.koptional.Absent
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.toOptional

internal val Observable<Mappable<State>>.origin: Observable<Optional<ItineraryItem>>
    get() = mapDistinctWhenReady { state ->
        val rideData = state.value.rideData
        // When the ride uses the origin instead of pickup, the origin row is Absent; otherwise
        // pickup must exist, or checkNotNull throws IllegalStateException.
        if (rideData.useOriginInsteadOfPickup) Absent
        else {
            val pickup = checkNotNull(rideData.pickup)
            // The walking time shown on the origin row is read from pickup, not from the origin.
            ItineraryItem(
                state.formatLocation(rideData.origin),
                state.formatTime(rideData.origin.displayTimes),
                state.formatWalkingDuration(pickup.walkingDuration)
            ).toOptional()
        }
    }

/**
 * Absent results, from an Initial state or a null pickup, have a null value and are removed by
 * mapNotNull, so only built items reach subscribers.
 */
internal val Observable<Mappable<State>>.pickup: Observable<ItineraryItem>
    get() = mapDistinctWhenReady { state ->
        state.value.rideData.pickup
            ?.let { ItineraryItem(state.formatLocation(it), state.formatTime(it.displayTimes)) }
            .toOptional()
    }.mapNotNull { it.value }

/**
 * Builds either a destination-style or a dropoff-style item, depending on
 * useDestinationInsteadOfDropoff.
 */
internal val Observable<Mappable<State>>.dropoff: Observable<ItineraryItem>
    get() = mapDistinctWhenReady { state ->
        val item = if (state.value.rideData.useDestinationInsteadOfDropoff) state.createDestinationItineraryItem()
        else state.createDropoffItineraryItem()
        item.toOptional()
    }.mapNotNull { it.value }

// Prefers the dropoff times when there are any, otherwise falls back to the destination times
private fun Mappable<State.Ready>.createDestinationItineraryItem() =
    ItineraryItem(
        formatLocation(value.rideData.destination),
        value.rideData.dropoff?.displayTimes?.takeUnless(List<Instant>::isEmpty)
            ?.let { formatTime(it) }
            ?: formatTime(value.rideData.destination.displayTimes)
    )

private fun Mappable<State.Ready>.createDropoffItineraryItem(): ItineraryItem {
    // This path runs only when dropoff is used, so a null dropoff here throws.
    val dropoff = checkNotNull(value.rideData.dropoff)
    val dropoffTime = formatTime(dropoff.displayTimes)
    val isScheduleVisible = dropoff.station?.let {
        // The schedule is shown only with a URL; a null time counts as visible, and so does a time
        // less than or equal to two hours before now, including any future time.
        isPublicTransportScheduleVisible(
            url = it.publicTransportScheduleUrl,
            now = now,
            time = dropoff.time
        )
    } ?: false
    // Pictograms appear only while the schedule is visible; otherwise the item gets null.
    val pictogramResIds = if (isScheduleVisible) dropoff.station?.publicTransportTypes?.toResList() else null

    return ItineraryItem(
        formatLocation(dropoff),
        dropoffTime,
        null,
        pictogramResIds
    )
}

internal val Observable<Mappable<State>>.destination: Observable<Optional<ItineraryItem>>
    get() = mapDistinctWhenReady { state ->
        val rideData = state.value.rideData
        // Mirrors origin: the destination row is hidden when it replaces dropoff, and otherwise
        // takes its walking time from dropoff.
        if (rideData.useDestinationInsteadOfDropoff) Absent
        else {
            val dropoff = checkNotNull(rideData.dropoff)
            ItineraryItem(
                state.formatLocation(rideData.destination),
                state.formatTime(rideData.destination.displayTimes),
                state.formatWalkingDuration(dropoff.walkingDuration)
            ).toOptional()
        }
    }

private fun Mappable<State.Ready>.formatLocation(location: ApiLocation): CharSequence =
    addressFormatter.format(location)

private fun Mappable<State.Ready>.formatTime(times: List<Instant>): CharSequence =
    when (times.size) {
        1 -> timeFormatter.format(times[0], value.rideData.timezone, TimeFormatter.Style.TIME)
        2 -> timeRangeFormatter.format(times[0]..times[1], value.rideData.timezone)
        else -> ""
    }

private fun Mappable<State.Ready>.formatWalkingDuration(walkingDuration: Long?): CharSequence {
    // A null duration counts as zero seconds; whole minutes are truncated, so 150 seconds gives 2.
    // That count selects the plural form and also fills the text.
    val walkingDurationInMinutes = Duration.ofSeconds(walkingDuration ?: 0L).toMinutes().toInt()
    return resources.getQuantityString(
        R.plurals.ride_walking_time,
        walkingDurationInMinutes,
        walkingDurationInMinutes
    )
}

private val twoHours: Duration = Duration.of(2, ChronoUnit.HOURS)

/**
 * The schedule is visible while no more than two hours have passed since [time].
 */
internal fun isPublicTransportScheduleVisible(
    url: String?,
    now: Instant,
    time: Instant?
): Boolean =
    url != null && (time == null || Duration.between(time, now) <= twoHours)

// Emits Absent until the state is ready
private fun <T : Any> Observable<Mappable<State>>.mapDistinctWhenReady(block: (Mappable<State.Ready>) -> Optional<T>) =
    map { mappable ->
        when (val value = mappable.value) {
            is State.Initial -> Absent
            is State.Ready -> block(mappable.replaceValue(value))
        }
    }.distinctUntilChanged()

/**
 * Builds a Mappable with the narrowed value and the same now, resources and formatters, so
 * builders can read value as State.Ready.
 */
private fun <T : Any> Mappable<*>.replaceValue(value: T) =
    Mappable(value, now, resources, timeFormatter, timeRangeFormatter, addressFormatter, formatMoneyAction, formatPaymentMethodAction)
