/*
 * Runs ride creation on Robolectric against the fake backend with a returning user. open launches
 * the app and waits for the time step, and the helpers find views in the fragment or in its newest
 * dialog. waitFor polls conditions and treats exceptions as false, so views that do not exist yet
 * only delay a check. The tests cover the map framing, product change, place search, location
 * permission, time limits, reminders and booking.
 */
package com.dormeria.feature.ride.creation.fragment

import android.Manifest
import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType.ADULT
import com.dormeria.feature.ride.creation.actions.util.SharedPrefsPassengerRepository
import com.dormeria.feature.ride.creation.domain.MapViewport
import com.dormeria.feature.ride.creation.utils.toBoundingBox
import com.dormeria.feature.ride.creation.viewmodel.RideCreationViewModelHolder
import com.dormeria.lib.navigation.drawer.DrawerRepository
import com.dormeria.testing.BackendRule
import com.dormeria.ui.screens.main.MainActivity
import com.dormeria.ui.screens.main.click
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.returningUser
import com.dormeria.ui.screens.main.shownDialogs
import com.dormeria.ui.screens.main.texts
import com.dormeria.ui.screens.main.waitForDialog
import com.dormeria.ui.screens.main.waitForTop
import com.dormeria.ui.screens.main.waitUntil
import java.time.LocalDate
import kotlinx.android.synthetic.main.activity_main.navigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RideCreationFragmentTest {
    @get:Rule
    val rule = BackendRule()

    /**
     * Both are set by open(); helpers used before open would throw.
     */
    private lateinit var activity: MainActivity
    private lateinit var fragment: Fragment
    /**
     * A getter, so every read looks up the view model of the current fragment.
     */
    private val mapViewport get() = ViewModelProvider(fragment)[RideCreationViewModelHolder::class.java].mapViewModel.currentMapViewport

    /**
     * Runs before each test, ahead of open().
     */
    @Before
    fun signedIn() = returningUser()

    /** Starts the app: the start routing ends at ride creation's time step. */
    private fun open(now: Boolean = true) {
        activity = launchMain().get()
        fragment = activity.waitForTop("RideCreationFragment")
        // "Later" shows once the time step is ready.
        waitFor { shows("Later") }
        // now chooses an immediate ride, which moves the flow on to the origin step.
        if (now) click(R.id.ride_creation_now)
    }

    /**
     * root defaults to the fragment's view; a dialog's view can be passed instead.
     */
    private fun view(id: Int, root: View = fragment.requireView()) = root.findViewById<View>(id)
    private fun click(id: Int, root: View = fragment.requireView()) = view(id, root).performClick()
    /**
     * Takes the newest child fragment as the dialog; the cast throws otherwise, which waitFor
     * turns into false.
     */
    private fun dialog() = fragment.childFragmentManager.fragments.last() as DialogFragment
    private fun enabled(id: Int) = view(id).isEnabled
    /**
     * Waits until confirm is enabled, then clicks it once.
     */
    private fun confirm() = waitFor { enabled(R.id.ride_creation_confirm) }.also { click(R.id.ride_creation_confirm) }

    /** Whether the screen, a dialog or a snackbar shows [text]. */
    private fun shows(text: String) = shownDialogs(text).isNotEmpty() || text in texts(activity.window.decorView)

    /**
     * Missing views or failed casts count as false, so polling continues until waitUntil gives up.
     */
    private fun waitFor(condition: () -> Boolean) = waitUntil { runCatching(condition).getOrDefault(false) }

    private fun search(query: String) {
        // performClick returns whether a listener ran; the click repeats until the search dialog
        // is on top.
        waitFor { click(R.id.ride_creation_search) && dialog() is PlaceSearchFragment }
        val search = dialog().requireView()
        (view(R.id.ride_creation_search_text, search) as EditText).setText(query)
        click(R.id.ride_creation_search_button, search)
        // The first result is clicked once the list has a child; before that, getChildAt(0) is
        // null and the click throws.
        waitFor { (view(R.id.ride_creation_search_results, search) as ViewGroup).getChildAt(0).performClick() }
        // The chosen place's name on screen marks the selection as done.
        waitFor { shows(query) }
    }

    private fun toOptions() {
        // Origin, then destination, each confirmed, which leaves the flow at the options step.
        search("Römer")
        confirm()
        search("Zeil 106")
        confirm()
    }

    @Test
    fun opensAtTheTimeStepFramingTheProductAndResetsOnAnotherProduct() {
        // The first two seeded products.
        val (city, airport) = rule.state.products
        open(now = false)
        // At the time step the map frames the current product's bounding box.
        waitFor { mapViewport == MapViewport.FitBoundingBox(city.boundingBox.toBoundingBox()) }
        click(R.id.ride_creation_now)
        waitFor { shows("Where from?") }
        // test() records commands from subscription on, so it must come before the click.
        val drawer = activity.drawerRepository.commands.test()
        click(R.id.ride_creation_menu)
        // Exactly one command, Open.
        drawer.assertValue(DrawerRepository.Command.Open)

        activity.navigationView.click("Change")
        // Row 1 of the product dialog picks the second product.
        shadowOf((waitForDialog("Dormeria Airport Shuttle") as AlertDialog).listView).performItemClick(1)
        // After the change the flow goes back to the time step, showing "Now".
        waitFor { shows("Now") }
        assertEquals(MapViewport.FitBoundingBox(airport.boundingBox.toBoundingBox()), mapViewport)
        // The second product offers no later time.
        assertFalse(view(R.id.ride_creation_later).isShown)
    }

    @Test
    fun searchesPlacesInsideTheServiceAreaAndGoesBack() {
        open()
        waitFor { shows("Search an address") }
        // A place outside the service area turns the location text red and keeps confirm disabled.
        search("Darmstadt Hauptbahnhof")
        waitFor { (view(R.id.ride_creation_location) as TextView).currentTextColor == activity.getColor(android.R.color.holo_red_dark) }
        assertFalse(enabled(R.id.ride_creation_confirm))
        // A place inside the area replaces it.
        search("Römer")
        confirm()
        waitFor { shows("Where to?") }
        // Back returns to the origin step, which keeps the chosen place.
        click(R.id.ride_creation_back)
        waitFor { shows("Where from?") && shows("Römer") }
    }

    @Test
    fun myLocationAsksForThePermissionAndCentresOnTheDevice() {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // Denied first, so the request is made.
        application.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Suppressing the rationale sends the request straight to the system.
        BaseComponent.getInstance().permissionRationaleSuppression().value = true
        open()
        click(R.id.ride_creation_my_location)
        // Waits until the fragment has asked for the permission.
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        // Calls the fragment's result callback directly with request code 1; -1 and 0 are the
        // platform's denied and granted values.
        @Suppress("DEPRECATION")
        fun answer(granted: Int) = fragment.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(granted))
        answer(-1)
        waitFor { shows("Your location needs the location permission") }

        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The shadow location manager supplies an enabled GPS provider with a last known fix.
        with(shadowOf(activity.getSystemService(android.location.LocationManager::class.java))) {
            setProviderEnabled(GPS_PROVIDER, true)
            setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply { latitude = 50.12; longitude = 8.69 })
        }
        answer(0)
        // The coordinates show with five decimals: 50.12 as "50.12000".
        waitFor { shows("50.12000, 8.69000") }
    }

    @Test
    fun picksATimeTheProductAllows() {
        open(now = false)
        click(R.id.ride_creation_later)
        // The time picker dialog exists once its view is created.
        waitFor { dialog().view != null }
        val picker = dialog().requireView()
        // DatePicker months start at zero, hence monthValue - 1.
        fun inDays(days: Long) = LocalDate.now().plusDays(days)
            .run { (view(R.id.time_picker_date, picker) as DatePicker).updateDate(year, monthValue - 1, dayOfMonth) }
        // Eight days ahead is refused and disables confirm.
        inDays(8)
        waitFor { shows("This time is too far ahead") && !view(R.id.time_picker_confirm, picker).isEnabled }
        // One day ahead is accepted.
        inDays(1)
        waitFor { click(R.id.time_picker_confirm, picker) }
        waitFor { shows("Where from?") }
    }

    @Test
    fun remindsOfTheTicketAndOffersThePaymentScreen() {
        // With no payment methods, the payment prompt follows the reminder.
        rule.state.account(BackendRule.ERIKA).paymentMethods.clear()
        open()
        toOptions()
        // The ticket reminder shows first, then the payment prompt.
        waitForDialog("Add your public transport ticket to the passenger.")
        waitForDialog("Add a payment method to pay for rides.").click("Add payment method")
        activity.waitForTop("PaymentsFragment")
        // Back from payments returns to ride creation.
        activity.onBackPressed()
        activity.waitForTop("RideCreationFragment")
    }

    @Test
    fun changesThePassengersInTheirScreenAndBooks() {
        val city = rule.state.products[0]
        // Replaces product 0 with a copy of the product as it was captured at the start, with a
        // new passenger limit.
        fun maxPassengers(count: Int) = rule.state.products.set(0, city.copy(rideOptions = city.rideOptions.copy(maxPassengers = count)))
        // Set before open, so the screen loads with room for two.
        maxPassengers(2)
        open()
        maxPassengers(0) // the backend now refuses every passenger: the inquiry's error shows, booking waits
        toOptions()
        // The inquiry error and a disabled book button while the backend refuses passengers.
        waitFor { shows("Passenger count") && shows("Passengers: 1") && !enabled(R.id.ride_creation_book) }
        // Restored, so the passenger edits below can succeed.
        maxPassengers(2)

        click(R.id.ride_creation_edit_passengers)
        activity.waitForTop("PassengerOptionsFragment")
        val add = activity.findViewById<View>(R.id.passenger_options_add)
        add.performClick()
        // The add dialog is found by a text it shows; Child is chosen for the new passenger.
        waitForDialog("BahnCard").run {
            click("Child")
            click("OK")
        }
        // Waits until the add button is hidden once the second passenger is in.
        waitFor { !add.isShown }
        activity.window.decorView.click("Confirm")
        activity.waitForTop("RideCreationFragment")
        waitFor { shows("Passengers: 2") && enabled(R.id.ride_creation_book) }
        val rides = rule.state.account(BackendRule.ERIKA).rides
        val count = rides.size
        rule.state.products[0] = city.copy(id = "withdrawn") // a refused booking shows its error and may be tried again
        click(R.id.ride_creation_book)
        // After the refusal the error shows and book is enabled again.
        waitFor { shows("Unknown product") && enabled(R.id.ride_creation_book) }
        // Also restores the original id, because the copy starts from the captured product.
        maxPassengers(2)

        click(R.id.ride_creation_book)
        click(R.id.ride_creation_book) // ignored while the booking is under way
        val status = activity.waitForTop("RideStatusFragment").requireView()
        // The stored default passenger stays a plain adult; adding a child did not change it.
        assertEquals(Passenger(ADULT, false, false, false, false, false), SharedPrefsPassengerRepository(BaseComponent.getInstance().sharedPreferences()).defaultPassenger)
        // The backend recorded exactly one new ride with both passengers.
        assertEquals(listOf("ADULT", "CHILD"), rides.last().passengers.map { it.type.name })
        assertEquals(count + 1, rides.size)
        // The ride status screen shows the origin.
        waitFor { texts(status).any { it.startsWith("Römer") } }
    }
}
