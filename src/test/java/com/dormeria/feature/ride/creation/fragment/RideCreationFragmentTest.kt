package com.dormeria.feature.ride.creation.fragment

import android.Manifest
import android.app.AlertDialog
import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType.ADULT
import com.dormeria.domain.ride.models.PassengerType.CHILD
import com.dormeria.domain.ride.models.creation.Setting
import com.dormeria.feature.ride.creation.actions.util.SharedPrefsPassengerRepository
import com.dormeria.feature.ride.creation.domain.MapViewport
import com.dormeria.feature.ride.creation.utils.toBoundingBox
import com.dormeria.feature.ride.creation.viewmodel.RideCreationViewModelHolder
import com.dormeria.lib.local.storage.persistedString
import com.dormeria.lib.navigation.drawer.DrawerComponent
import com.dormeria.lib.navigation.drawer.DrawerRepository
import com.dormeria.lib.navigator.Navigator
import com.dormeria.lib.navigator.NavigatorProvider
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.passenger.options.PassengerOptionsFragment
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction
import com.dormeria.lib.product.picker.dagger.ProductPickerModule
import com.dormeria.testing.BackendRule
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MainActivity is built elsewhere: a host whose navigator records. */
class HostActivity : AppCompatActivity(), NavigatorProvider {
    val workflows = mutableListOf<Destination>()
    val shown = mutableListOf<Fragment>()
    override val navigator = object : Navigator {
        override fun navigateTo(fragment: Fragment) = Unit.also { shown += fragment }

        override fun startWorkflow(destination: Destination) = Unit.also { workflows += destination }
    }
}

@RunWith(RobolectricTestRunner::class)
class RideCreationFragmentTest {
    @get:Rule
    val rule = BackendRule(BackendRule.NEW_USER)

    private val activity by lazy { Robolectric.buildActivity(HostActivity::class.java).setup().get() }
    private val preferences get() = BaseComponent.getInstance().sharedPreferences()
    private lateinit var fragment: Fragment
    private val mapViewport get() = ViewModelProvider(fragment).get(RideCreationViewModelHolder::class.java).mapViewModel.currentMapViewport

    private fun open(origin: Point? = null, now: Boolean = true) {
        fragment = createRideCreationFragment(origin?.let { Setting.Confirmed(it) }, null, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { shows("Later") }
        if (now) click(R.id.ride_creation_now)
    }

    private fun view(id: Int, root: View = fragment.requireView()) = root.findViewById<View>(id)
    private fun click(id: Int, root: View = fragment.requireView()) = view(id, root).performClick()
    private fun dialog() = fragment.childFragmentManager.fragments.last() as DialogFragment
    private fun enabled(id: Int) = view(id).isEnabled
    private fun confirm() = waitFor { enabled(R.id.ride_creation_confirm) }.also { click(R.id.ride_creation_confirm) }

    /** Whether the screen, a dialog or a snackbar shows [text]. */
    private fun shows(text: String) = (ShadowDialog.getShownDialogs().map { it.window!!.decorView } + activity.window.decorView)
        .any { text in it.texts() }

    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOfNotNull((this as? TextView)?.text?.toString())

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun search(query: String) {
        waitFor { click(R.id.ride_creation_search) && dialog() is PlaceSearchFragment }
        val search = dialog().requireView()
        (view(R.id.ride_creation_search_text, search) as EditText).setText(query)
        click(R.id.ride_creation_search_button, search)
        waitFor { (view(R.id.ride_creation_search_results, search) as ViewGroup).getChildAt(0).performClick() }
        waitFor { shows(query) }
    }

    @Test
    fun opensAtTheTimeStepFramingTheStartAndResetsOnAnotherProduct() {
        open(Point(50.11, 8.68), now = false)
        waitFor { mapViewport == MapViewport.CenterOnPoint(Point(50.11, 8.68), 13f) }
        val drawer = DrawerComponent.getInstance().drawerRepo().commands.test()
        click(R.id.ride_creation_menu)
        drawer.assertValue(DrawerRepository.Command.Open)
        click(R.id.ride_creation_now)
        waitFor { shows("50.11000, 8.68000") }

        val airport = rule.state.products[1]
        SaveSelectedProductAction(preferences.persistedString(ProductPickerModule.SELECTED_PRODUCT_ID_KEY))(airport)
        waitFor { shows("Later") }
        assertEquals(MapViewport.FitBoundingBox(airport.boundingBox.toBoundingBox()), mapViewport)
        assertFalse(view(R.id.ride_creation_later).isShown)
    }

    @Test
    fun searchesPlacesInsideTheServiceAreaAndGoesBack() {
        open()
        waitFor { shows("Search an address") }
        search("Darmstadt Hauptbahnhof")
        assertEquals(activity.getColor(android.R.color.holo_red_dark), (view(R.id.ride_creation_location) as TextView).currentTextColor)
        assertFalse(enabled(R.id.ride_creation_confirm))
        search("Römer")
        confirm()
        waitFor { shows("Where to?") }
        click(R.id.ride_creation_back)
        waitFor { shows("Where from?") && shows("Römer") }
    }

    @Test
    fun myLocationAsksForThePermissionAndCentresOnTheDevice() {
        open()
        click(R.id.ride_creation_my_location)
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        @Suppress("DEPRECATION")
        fun answer(granted: Int) = fragment.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(granted))
        answer(-1)
        waitFor { shows("Your location needs the location permission") }

        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        with(shadowOf(activity.getSystemService(android.location.LocationManager::class.java))) {
            setProviderEnabled(GPS_PROVIDER, true)
            setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply { latitude = 50.12; longitude = 8.69 })
        }
        answer(0)
        waitFor { shows("50.12000, 8.69000") }
    }

    @Test
    fun picksATimeTheProductAllows() {
        open(now = false)
        click(R.id.ride_creation_later)
        waitFor { dialog().view != null }
        val picker = dialog().requireView()
        fun inDays(days: Long) = LocalDate.now().plusDays(days)
            .run { (view(R.id.time_picker_date, picker) as DatePicker).updateDate(year, monthValue - 1, dayOfMonth) }
        inDays(8)
        waitFor { shows("This time is too far ahead") && !view(R.id.time_picker_confirm, picker).isEnabled }
        inDays(1)
        waitFor { click(R.id.time_picker_confirm, picker) }
        waitFor { shows("Where from?") }
    }

    @Test
    fun remindsChangesPassengersAndBooks() {
        open()
        search("Römer")
        confirm()
        search("Zeil 106")
        confirm()
        val alerts = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>() }
        waitFor { alerts().size == 2 && shows("Add your public transport ticket to the passenger.") }
        alerts().map { it.getButton(AlertDialog.BUTTON_POSITIVE) }.single { it.text == "Add payment method" }.performClick()
        waitFor { activity.workflows == listOf(Destination.Payment.Overview) }
        waitFor { shows("Passengers: 1") && enabled(R.id.ride_creation_book) }

        click(R.id.ride_creation_edit_passengers)
        waitFor { activity.shown.last() is PassengerOptionsFragment }
        fun answer(vararg passengers: Passenger) = activity.supportFragmentManager.setFragmentResult(
            PassengerOptionsFragment.RESULT_KEY,
            Bundle().apply { putSerializable(PassengerOptionsFragment.RESULT_PASSENGERS, arrayListOf(*passengers)) },
        )
        val adult = Passenger(ADULT, false, false, false, true, false)
        answer(*Array(5) { adult })
        waitFor { shows(activity.getString(R.string.common_error_generic)) && !enabled(R.id.ride_creation_book) }
        answer(adult, adult.copy(type = CHILD))
        waitFor { shows("Passengers: 2") && enabled(R.id.ride_creation_book) }
        click(R.id.ride_creation_book)
        assertEquals(adult, SharedPrefsPassengerRepository(preferences).defaultPassenger)
        waitFor { activity.workflows.last() is Destination.Ride.Status }
        val ride = rule.state.account(BackendRule.NEW_USER).rides.single()
        assertEquals(Destination.Ride.Status(ride.id, false) to 2, activity.workflows.last() to ride.passengers.size)
    }
}
