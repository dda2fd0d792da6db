package com.dormeria.lib.passenger.options

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.domain.ride.models.PassengerType.ADULT
import com.dormeria.domain.ride.models.PassengerType.CHILD
import com.dormeria.domain.ride.models.PassengerType.INFANT
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.lib.passenger.options.existingride.ExistingRidePassengerOptionsViewModelComponent
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.lib.passenger.options.passengerdialog.getItems
import com.dormeria.testing.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PassengerOptionsTest {
    @get:Rule
    val rule = BackendRule()

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val fragments get() = activity.supportFragmentManager
    private val list get() = activity.findViewById<ViewGroup>(R.id.passenger_options_list)
    private val add get() = activity.findViewById<View>(R.id.passenger_options_add)
    private val confirm get() = activity.findViewById<TextView>(R.id.passenger_options_confirm)
    private val viewModel by lazy { ExistingRidePassengerOptionsViewModelComponent.create("ride-future").viewModel() }
    private val confirmation by lazy { viewModel.getConfirmationText().map { it.map { text -> text.resolve(activity) } }.test() }

    private fun until(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun passenger(type: PassengerType, bahncard: Boolean = false) = Passenger(type, false, bahncard, false, false, false)

    private fun rows() = (0 until list.childCount).map { ((list.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text }

    private fun open(type: RideType, passengers: List<Passenger>) {
        val fragment = PassengerOptionsFragment.newInstance(type, BookingConstraints(listOf(ADULT), 2, 0, 0, 0, false, false, false), passengers)
        fragments.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
    }

    private fun confirmationAfter(change: () -> Unit): String? {
        val count = confirmation.valueCount()
        change()
        until { confirmation.valueCount() > count }
        return confirmation.values().last().value
    }

    @Test
    fun bookedRide() {
        open(RideType.Existing("ride-future"), emptyList())
        until { rows() == listOf("Adult", "Child") }
        assertEquals(View.GONE, confirm.visibility)

        add.performClick()
        until { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "BahnCard", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        dialog.getButton(BUTTON_POSITIVE).performClick()
        until { confirm.text == "Confirm +€4.50" }
        assertEquals(listOf("Adult", "Child", "Adult, BahnCard"), rows())

        confirm.performClick()
        until { fragments.fragments.isEmpty() }
        val ride = rule.state.account(BackendRule.ERIKA).rides.first { it.id == "ride-future" }
        assertEquals(2, ride.version)
        assertEquals(listOf(false, false, true), ride.passengers.map { it.bahncard })
    }

    @Test
    fun newRideHandsBackTheEditedList() {
        var result: Any? = null
        fragments.setFragmentResultListener(PassengerOptionsFragment.RESULT_KEY, activity) { _, bundle ->
            result = bundle.getSerializable(PassengerOptionsFragment.RESULT_PASSENGERS)
        }
        open(RideType.New, listOf(passenger(CHILD)))
        until { rows() == listOf("Child") }
        // no choice: the default passenger is added at once; the maximum (2) hides add
        add.performClick()
        until { rows() == listOf("Child", "Adult") }
        assertEquals(View.GONE, add.visibility)
        (list.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        until { rows() == listOf("Adult") }
        assertEquals(View.VISIBLE, add.visibility)

        assertEquals("Confirm", confirm.text)
        confirm.performClick()
        until { fragments.fragments.isEmpty() }
        assertEquals(listOf(passenger(ADULT)), result)
    }

    @Test
    fun fareDeltaAndUnchangedSelection() {
        until { confirmation.valueCount() == 1 } // the ride's own [adult, child]: nothing to confirm
        // as many passengers, each of a type the ride has, yet changed
        assertEquals("Confirm +€2.00", confirmationAfter { viewModel.replacePassenger(1, passenger(ADULT)) })
        // the ride's own in another order
        assertEquals(null, confirmationAfter { viewModel.replacePassenger(0, passenger(CHILD)) })
        assertEquals("Confirm", confirmationAfter { viewModel.addPassenger(passenger(INFANT)) })
        assertEquals("Confirm -€2.50", confirmationAfter { viewModel.onClickEvent(PassengerSelectionClickEvent.Delete(0)) })
    }

    @Test
    fun failedFareShowsAnErrorAndFailedUpdateAnErrorDialog() {
        val errors = viewModel.getActionShowError().test()
        val dialogs = viewModel.getActionShowCancellationDialog().test()
        until { confirmation.valueCount() == 1 }
        rule.backend.stop()
        viewModel.addPassenger(passenger(ADULT))
        until { errors.valueCount() == 1 }
        viewModel.onConfirmed()
        until { dialogs.valueCount() == 1 }
    }

    @Test
    fun dialogItemsInOrderPreselectedFromTheEditedPassenger() {
        val constraints = BookingConstraints(listOf(ADULT, CHILD, INFANT), 4, 1, 0, 0, true, false, true)
        val items = PassengerDialogArguments.Edit(constraints, passenger(CHILD, bahncard = true), 0).getItems()
        assertEquals(
            "Adult Child+ Infant Public transport ticket BahnCard+ Wheelchair",
            items.joinToString(" ") { it.text.resolve(activity) + if (it.selected) "+" else "" },
        )
    }
}
