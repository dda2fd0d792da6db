/*
 * Checks the status screen's rules without the UI. The first test makes variants of one seeded
 * ride by state, vehicle, rating flags and cancellation. Each goes through toState and Mappable
 * into an Observable. The test then compares the header, highlight title, highlight subtitle and
 * highlight drawable (or "hidden"), joined by "|". The second test builds departures with given
 * delays and checks the status color toSchedulesList gives each.
 */
package com.dormeria.ui.screens.ride.status

import com.dormeria.R
import com.dormeria.api.models.ApiCancellation
import com.dormeria.api.models.ApiCancellation.CancelledBy
import com.dormeria.api.models.ApiMoney
import com.dormeria.api.models.ApiPublicTransportType
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.models.ApiRideState.*
import com.dormeria.api.models.ApiSchedule
import com.dormeria.stubs.backend.BackendState
import com.dormeria.testing.BackendRule
import com.dormeria.ui.formatters.address.DefaultAddressFormatter
import com.dormeria.ui.formatters.time.DefaultTimeFormatter
import com.dormeria.ui.screens.ride.station.schedules.State as SchedulesState
import com.dormeria.ui.screens.ride.station.schedules.toSchedulesList
import com.dormeria.ui.screens.ride.status.delegates.headerText
import com.dormeria.ui.screens.ride.status.delegates.highlightBoxTexts
import com.dormeria.ui.screens.ride.status.delegates.highlightBoxVisible
import com.dormeria.ui.screens.ride.status.delegates.highlightImageDrawable
import com.dormeria.ui.screens.ride.status.model.toState
import io.reactivex.Observable
import java.time.ZoneId
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RideStatusRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The seed is built in memory; only its rides, products and departures are read.
     */
    private val seed = BackendState.seeded()
    private val formatter = DefaultTimeFormatter(Locale.GERMANY)

    @Test
    fun headerTextAndHighlightForEveryStatus() {
        // pickup 10:05, drop-off at Römerberg 10:25 (Berlin); now is 2.5 minutes before the pickup
        val ride = seed.account(BackendRule.ERIKA).rides[0]
        // 150 seconds before pickup. With VEHICLE_APPROACHING this shows as 2 minutes, so 2.5 is
        // rounded down.
        val now = ride.pickup!!.time!!.minusSeconds(150)
        val charged = ApiMoney(300, "EUR")
        // Finished rides show no title or subtitle, only the location drawable.
        val finished = "|||${R.drawable.ic_location_on}"
        val cases = listOf(
            ride to "Your booking is confirmed|10:05|17.05.30|0",
            ride.copy(vehicle = seed.account(BackendRule.MAX).rides[0].vehicle) to "|10:05|17.05.30|0",
            ride.copy(state = VEHICLE_APPROACHING) to "Your shuttle arrives in 2 minutes|2|mins|0",
            ride.copy(state = VEHICLE_ARRIVED) to "Your shuttle has arrived|4711|Booking code|0",
            ride.copy(state = PICKED_UP) to "22 minutes to Römerberg|22|mins|0",
            ride.copy(state = ARRIVED_AT_DROPOFF) to "You have arrived|||${R.drawable.ic_favorite}",
            ride.copy(state = COMPLETED, rateable = true) to "You have been dropped off$finished",
            ride.copy(state = COMPLETED) to "Ride finished$finished",
            ride.copy(state = COMPLETED, rateable = true, rated = true) to "Ride finished$finished",
            ride.cancelled(CancelledBy.PASSENGER, charged) to "Ride cancelled too late: a cancellation fee was charged|||hidden",
            ride.cancelled(CancelledBy.DRIVER, charged) to "You did not show up: a cancellation fee was charged|||hidden",
            ride.cancelled(CancelledBy.PASSENGER, ApiMoney(0, "EUR")) to "|||hidden",
            ride.cancelled(CancelledBy.DRIVER, null) to "|||hidden",
        )
        for ((case, expected) in cases) {
            val state = Observable.just(
                Mappable(case.toState(seed.products[0]), now, context.resources, formatter, formatter, DefaultAddressFormatter(), null, null),
            )
            val (title, subtitle) = state.highlightBoxTexts.blockingFirst()
            // The drawable is read only when the box is visible; otherwise "hidden" fills its
            // column.
            val box = if (state.highlightBoxVisible.blockingFirst()) state.highlightImageDrawable.blockingFirst() else "hidden"
            // The header, title and subtitle are resolved against the test application's resources
            // before comparing.
            val texts = listOf(state.headerText.blockingFirst(), title, subtitle).map { it.resolve(context) }
            assertEquals(expected, (texts + box).joinToString("|"))
        }
    }

    @Test
    fun departuresMoreThanFiveMinutesLateAreDelayedAndUnsupportedOnesLeftOut() {
        val scheduled = seed.departures.getValue("station-hbf")[0].scheduledDeparture
        // The actual departure is scheduled plus lateSeconds, or null when no delay is given.
        fun departure(type: ApiPublicTransportType, lateSeconds: Long?) =
            ApiSchedule(type, scheduled, lateSeconds?.let(scheduled::plusSeconds), "S8", "Wiesbaden", null, "103")
        val departures = listOf(null, -60L, 300L, 301L).map { departure(ApiPublicTransportType.TRAIN, it) } +
            departure(ApiPublicTransportType.UNSUPPORTED, 600)
        // Traced: null delay gives no color. Both 60 s early and exactly 300 s late are on time,
        // and 301 s is delayed. The UNSUPPORTED departure makes no item, so five inputs give four
        // colors.
        val items = SchedulesState(departures, ZoneId.of("Europe/Berlin"), null).toSchedulesList(formatter)
        assertEquals(
            listOf(null, R.color.scheduleOnTime, R.color.scheduleOnTime, R.color.scheduleDelayed),
            items.map { it.statusColor },
        )
    }

    /**
     * A cancellation counts as charged whenever a price is given, even zero, and that price also
     * becomes paymentPrice.
     */
    private fun ApiRideResponse.cancelled(by: CancelledBy, price: ApiMoney?) =
        copy(state = CANCELLED, cancellation = ApiCancellation(by, price != null), paymentPrice = price)
}
