/*
 * Builds the Knot state machine behind a station's schedule screen and turns its loaded schedules
 * into display rows. toSchedulesList maps State's schedules to ScheduleItem rows, dropping
 * unsupported transport types and coloring each departure by delay. createKnot wires in the
 * reducers and an actions handler. It also adds an event source that pairs the observed ride with
 * its product and emits either a formatted drop-off time or a drop-off error change.
 */
package com.dormeria.ui.screens.ride.station.schedules

import com.dormeria.R
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiPublicTransportType
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.models.ApiSchedule
import com.dormeria.api.models.hasDifferentDropoffAndDestinationPoints
import com.dormeria.lib.knot.enableLogging
import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.plugins.ride.RideObserver
import com.dormeria.textref.TextRef
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.formatters.time.TimeRangeFormatter
import com.dormeria.ui.screens.ride.toIcon
import de.halfbit.knot.Knot
import de.halfbit.knot.knot
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.Subject
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

private const val DELAY_TIME = 5L

internal fun State.toSchedulesList(
    timeFormatter: TimeFormatter
): List<ScheduleItem> = schedules.schedulesToItems(timeFormatter, timezone)

/**
 * All rows are formatted in the state's timezone, so the caller's State must carry one whenever
 * supported schedules exist.
 */
private fun List<ApiSchedule>.schedulesToItems(
    timeFormatter: TimeFormatter,
    timezone: ZoneId?
): List<ScheduleItem> = this
    .filter { it.transportType != ApiPublicTransportType.UNSUPPORTED }
    .map {
        // checkNotNull runs per kept item, so a null timezone throws IllegalStateException only
        // when at least one supported schedule remains; an empty list passes.
        it.scheduleToItem(
            timeFormatter = timeFormatter,
            timezone = checkNotNull(timezone)
        )
    }

/**
 * The current platform wins over the scheduled one, and actualTime stays null when there is no
 * live departure.
 */
private fun ApiSchedule.scheduleToItem(
    timeFormatter: TimeFormatter,
    timezone: ZoneId
) = ScheduleItem(
    icon = transportType.toIcon(),
    scheduledTime = timeFormatter.format(scheduledDeparture, timezone, TimeFormatter.Style.TIME).toString(),
    actualTime = currentDeparture?.let { timeFormatter.format(it, timezone, TimeFormatter.Style.TIME).toString() },
    statusColor = getDepartureColor(this.scheduledDeparture, this.currentDeparture),
    lineNumber = name,
    direction = direction,
    platform = currentPlatform ?: scheduledPlatform
)

// A departure more than DELAY_TIME minutes after its schedule counts as delayed.
private fun getDepartureColor(scheduledTime: Instant, currentTime: Instant?) = when {
    // Without a live departure time no status color is shown.
    currentTime == null -> null
    // The comparison is strict: scheduled 10:00 with current 10:05 is on time, while current 10:06
    // is delayed.
    currentTime.isAfter(scheduledTime.plus(DELAY_TIME, ChronoUnit.MINUTES)) -> R.color.scheduleDelayed
    else -> R.color.scheduleOnTime
}

private const val TAG = "StationSchedules"

internal fun createKnot(
    getAllProductsAction: GetAllProductsAction,
    loadStationSchedulesAction: LoadStationSchedulesAction,
    errorSubject: Subject<TextRef>,
    rideObserver: RideObserver,
    timeFormatter: TimeFormatter,
    timeRangeFormatter: TimeRangeFormatter,
    rideId: String
): Knot<State, Change> {
    return knot {
        enableLogging(TAG)
        state(stateReducer)
        changes(changesReducer)

        events {
            source {
                // combineLatest emits only after both sources have emitted, then again for each
                // new ride passing the filter; rides failing the filter emit nothing here.
                val rideProduct = Observable.combineLatest(
                    rideObserver.observeRide(rideId)
                        .filter { it.hasDifferentDropoffAndDestinationPoints },
                    getAllProductsAction.invoke()
                        .map {
                            when (it) {
                                is GetAllProductsAction.Result.Success -> it.products
                                // An error becomes an empty list, so the product lookup yields
                                // null and a DropOffTimeError change is emitted instead of failing
                                // the stream.
                                GetAllProductsAction.Result.Error -> emptyList()
                            }
                        }
                        .toObservable(),
                    BiFunction<ApiRideResponse, List<ApiProduct>, Pair<ApiRideResponse, ApiProduct?>> { ride, products ->
                        ride to products.find { it.id == ride.productId }
                    }
                )

                rideProduct.map { (ride, product) ->
                    if (product == null) Change.DropOffTimeError else {
                        // A ride without a dropoff yields an empty string.
                        val dropoffString = ride.dropoff?.let { dropoff ->
                            when (dropoff.displayTimes.size) {
                                1 -> timeFormatter.format(
                                    dropoff.displayTimes.first(),
                                    product.timezone,
                                    TimeFormatter.Style.TIME
                                )
                                2 -> timeRangeFormatter.format(
                                    dropoff.displayTimes.first()..dropoff.displayTimes[1],
                                    product.timezone
                                )
                                else -> ""
                            }
                        } ?: ""
                        Change.DropOffTimeUpdated(dropoffString.toString())
                    }
                }
            }
        }

        // Actions go to actionsHandler, which receives the schedule loading action and the error
        // subject.
        actions(
            actionsHandler(
                loadStationSchedulesAction,
                errorSubject
            )
        )
    }
}
