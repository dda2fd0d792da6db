/*
 * Robolectric tests of the ride status screen under the "de" qualifier, against BackendRule's
 * backend. Every Rx computation scheduler is swapped for one TestScheduler, so timed work runs
 * only when a test advances or triggers it. Each test reaches the status screen of a seeded ride:
 * through the navigator, or at launch for a user with a current ride. It then checks texts,
 * visibility and child counts by view id. await drives the scheduler and the main looper before
 * each check.
 */
package com.dormeria.ui.screens.ride.status

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.api.models.ApiRideState
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.testing.BackendRule
import com.dormeria.ui.screens.main.MainActivity
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.returningUser
import com.dormeria.ui.screens.main.top
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Instant
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de")
class RideStatusFragmentTest {
    @get:Rule
    val rule = BackendRule()

    /**
     * The hook is installed when the test instance is built, before launch, so all
     * computation-scheduler work uses this clock. resetSchedulers removes it after each test.
     */
    private val clock = TestScheduler().also { scheduler -> RxJavaPlugins.setComputationSchedulerHandler { scheduler } }
    private lateinit var activity: MainActivity

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun futureRideShowsStatusItineraryPassengersAndFollowsTheBackend() {
        open("ride-future")
        await { text(R.id.status_header) == "Your booking is confirmed" }
        assertEquals(listOf("10:05", "17.05.30"), listOf(text(R.id.status_highlight_title), text(R.id.status_highlight_subtitle)))
        assertEquals("Hanauer Landstraße 126, Frankfurt am Main\n10:00 – 10:10\n2 min walk", text(R.id.status_origin))
        assertEquals("Römerberg\n10:25", text(R.id.status_dropoff))
        assertEquals(View.GONE, view<View>(R.id.status_destination).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.status_passengers).visibility)

        // The backend ride moves to VEHICLE_ARRIVED with version 2. Advancing the clock 5 seconds
        // runs the timed work through which the screen sees the change.
        rule.state.updateRide("ride-future") { copy(state = ApiRideState.VEHICLE_ARRIVED, version = 2) }
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        await { text(R.id.status_header) == "Your shuttle has arrived" }
        assertEquals(listOf("4711", "Booking code"), listOf(text(R.id.status_highlight_title), text(R.id.status_highlight_subtitle)))
        assertEquals(View.GONE, view<View>(R.id.status_passengers).visibility)
    }

    @Test
    fun stationDeparturesOfAVisibleDropoffSchedule() {
        // Uses the MAX account's token directly, so the app acts as that user without a sign-in
        // flow.
        BaseComponent.getInstance().userAuthRepository().token = rule.state.account(BackendRule.MAX).token
        val arrival = Instant.now().plusSeconds(600)
        // The drop-off is set 600 seconds ahead so it is still in the future when the screen
        // renders. time and displayTimes are moved together.
        rule.state.updateRide("ride-current") { copy(dropoff = dropoff!!.copy(time = arrival, displayTimes = listOf(arrival))) }
        returningUser()
        activity = launchMain().get()
        // No navigation here: with a current ride, the status screen opens by itself.
        await { activity.top is RideStatusFragment }
        // Three children in status_schedules: rows 1 and 2 are the departures checked below, row 0
        // is not checked.
        await { view<LinearLayout>(R.id.status_schedules).childCount == 3 }
        assertTrue(text(R.id.status_header).endsWith("minutes to Central Station"))
        assertEquals(3, view<LinearLayout>(R.id.status_pictograms).childCount)
        val rows = (1..2).map { view<LinearLayout>(R.id.status_schedules).getChildAt(it) as TextView }
        // The second row's two times differ by 8 minutes (12:44 and 12:52), and its text color
        // differs from the first row's.
        assertEquals(listOf("S8 Wiesbaden · Platform 103 · 12:41 · 12:41", "16 Offenbach · Platform 2 · 12:44 · 12:52"), rows.map { it.text.toString() })
        assertEquals(listOf(0xFF2E7D32.toInt(), 0xFFC62828.toInt()), rows.map { it.currentTextColor })
    }

    @Test
    fun finishedUnratedRideShowsItsRatingCriteria() {
        open("ride-finished")
        // Seven children: four TextViews and three RatingBars.
        await { view<LinearLayout>(R.id.status_rating).childCount == 7 }
        assertEquals("You have been dropped off", text(R.id.status_header))
        val rows = view<LinearLayout>(R.id.status_rating).let { list -> (0..6).map(list::getChildAt) }
        val labels = rows.filterIsInstance<TextView>().map { it.text }
        assertEquals(listOf("How was your ride?", "Punctuality", "Driver friendliness", "Vehicle cleanliness"), labels)
        // All three bars start at 0, as the ride has not been rated.
        assertEquals(listOf(0f, 0f, 0f), rows.filterIsInstance<RatingBar>().map { it.rating })
    }

    private fun open(rideId: String) {
        returningUser()
        activity = launchMain().get()
        await { activity.top?.javaClass?.simpleName == "RideCreationFragment" }
        // The status workflow starts only once RideCreationFragment is on top.
        activity.navigator.startWorkflow(Destination.Ride.Status(rideId, false))
    }

    /**
     * T comes from the caller. A wrong type fails with ClassCastException where the result is
     * used.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Up to 400 rounds about 25 ms apart, so roughly 10 seconds. Each round runs the
     * TestScheduler's due actions without moving its time, idles the looper, then checks. The
     * final assertTrue turns a timeout into an assertion failure.
     */
    private fun await(condition: () -> Boolean) {
        repeat(400) {
            clock.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue(condition())
    }
}
