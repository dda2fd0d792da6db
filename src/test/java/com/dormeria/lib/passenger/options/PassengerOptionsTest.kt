/*
 * Tests editing the passengers of a booked ride and of a new one. A Robolectric run goes from a
 * ride's status to adding an adult with the bahncard flag and confirming. The rest works on the
 * view model: confirmation texts derived from fare differences, fare and update failures, an
 * unknown product, and the order and preselection of the passenger dialog's items. The booked-ride
 * view model is created lazily for ride-future. Its confirmation texts are resolved against the
 * application and recorded by a test observer, which confirmationAfter reads.
 */
package com.dormeria.lib.passenger.options

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.domain.ride.models.PassengerType.ADULT
import com.dormeria.domain.ride.models.PassengerType.CHILD
import com.dormeria.domain.ride.models.PassengerType.INFANT
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.passenger.options.existingride.ExistingRidePassengerOptionsViewModelComponent
import com.dormeria.lib.passenger.options.newride.NewRidePassengerOptionsViewModel
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.lib.passenger.options.passengerdialog.getItems
import com.dormeria.testing.BackendRule
import com.dormeria.ui.screens.main.MainActivity
import com.dormeria.ui.screens.main.click
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.returningUser
import com.dormeria.ui.screens.main.waitForDialog
import com.dormeria.ui.screens.main.waitForTop
import com.dormeria.ui.screens.main.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PassengerOptionsTest {
    @get:Rule
    val rule = BackendRule()

    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<ViewGroup>(R.id.passenger_options_list)
    private val confirm get() = activity.findViewById<TextView>(R.id.passenger_options_confirm)
    /**
     * Lazy, because JUnit constructs the class before the rule starts the backend; the component
     * is first built inside a test body, when the backend is already running.
     */
    private val viewModel by lazy { ExistingRidePassengerOptionsViewModelComponent.create("ride-future").viewModel() }
    /**
     * Each emission is an optional text mapped to its resolved String; the observer keeps every
     * value so that counts can be compared.
     */
    private val confirmation by lazy { viewModel.getConfirmationText().map { it.map { text -> text.resolve(context) } }.test() }

    /**
     * Builds a passenger with a type and the bahncard flag; every other flag is false.
     */
    private fun passenger(type: PassengerType, bahncard: Boolean = false) = Passenger(type, false, bahncard, false, false, false)

    /**
     * Reads the first TextView of each row, in list order.
     */
    private fun rows() = (0 until list.childCount).map { ((list.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text }

    /**
     * Notes the count of values before change runs, waits for at least one more, then returns the
     * latest. This way each call sees a text emitted after its own change.
     */
    private fun confirmationAfter(change: () -> Unit): String? {
        val count = confirmation.valueCount()
        change()
        waitUntil { confirmation.valueCount() > count }
        return confirmation.values().last().value
    }

    @Test
    fun bookedRideFromItsStatus() {
        returningUser()
        activity = launchMain().get()
        activity.waitForTop("RideCreationFragment")
        activity.navigator.startWorkflow(Destination.Ride.Status("ride-future", false))
        activity.waitForTop("RideStatusFragment")
        val passengers = activity.findViewById<View>(R.id.status_passengers)
        // The test clicks only once the row has a click listener.
        waitUntil { passengers.hasOnClickListeners() }
        passengers.performClick()
        activity.waitForTop("PassengerOptionsFragment")
        waitUntil { rows() == listOf("Adult", "Child") }
        // The ride's passengers are unchanged, so the confirm button is hidden.
        assertEquals(View.GONE, confirm.visibility)

        activity.findViewById<View>(R.id.passenger_options_add).performClick()
        val dialog = waitForDialog("BahnCard")
        dialog.click("BahnCard")
        dialog.click("OK")
        // Adding an adult with the bahncard flag shows a fare increase of €4.50 on the button.
        waitUntil { confirm.text == "Confirm +€4.50" }
        assertEquals(listOf("Adult", "Child", "Adult, BahnCard"), rows())

        confirm.performClick()
        activity.waitForTop("RideStatusFragment")
        val ride = rule.state.account(BackendRule.ERIKA).rides.first { it.id == "ride-future" }
        // Confirming writes the ride once, to version 2, and only the new third passenger has the
        // bahncard flag.
        assertEquals(2, ride.version)
        assertEquals(listOf(false, false, true), ride.passengers.map { it.bahncard })
    }

    @Test
    fun fareDeltaAndUnchangedSelection() {
        waitUntil { confirmation.valueCount() == 1 } // the ride's own [adult, child]: nothing to confirm
        // as many passengers, each of a type the ride has, yet changed
        assertEquals("Confirm +€2.00", confirmationAfter { viewModel.replacePassenger(1, passenger(ADULT)) })
        // the ride's own in another order
        assertEquals(null, confirmationAfter { viewModel.replacePassenger(0, passenger(CHILD)) })
        // Subscribed before the add, so the last loading value after the delete can be checked.
        val loading = viewModel.getLoadingVisible().test()
        // a fare is asked, and the ride's own is back before it comes
        viewModel.addPassenger(passenger(INFANT))
        viewModel.onClickEvent(PassengerSelectionClickEvent.Delete(2))
        // After the delete, loading must read false.
        assertEquals(false, loading.values().last())
        // Adding the infant again gives a plain Confirm with no amount.
        assertEquals("Confirm", confirmationAfter { viewModel.addPassenger(passenger(INFANT)) })
        // Trace: replacing index 1 gives [adult, adult] and replacing index 0 gives [child,
        // adult]. The infant is added, deleted, then added again, giving [child, adult, infant].
        // Deleting index 0 leaves [adult, infant], shown as a €2.50 decrease.
        assertEquals("Confirm -€2.50", confirmationAfter { viewModel.onClickEvent(PassengerSelectionClickEvent.Delete(0)) })
    }

    @Test
    fun failedFareShowsAnErrorAndFailedUpdateAnErrorDialog() {
        val errors = viewModel.getActionShowError().test()
        val dialogs = viewModel.getActionShowCancellationDialog().test()
        waitUntil { confirmation.valueCount() == 1 }
        // With the backend stopped, the fare request for the added adult ends in one error.
        // Confirming then fails as well and emits one dialog action.
        rule.backend.stop()
        viewModel.addPassenger(passenger(ADULT))
        waitUntil { errors.valueCount() == 1 }
        viewModel.onConfirmed()
        waitUntil { dialogs.valueCount() == 1 }
    }

    @Test
    fun rideOfAnUnknownProductShowsAnError() {
        // The ride's product id is changed before the view model is first created, so its very
        // first load sees the new id and emits one error.
        rule.state.updateRide("ride-future") { copy(productId = "product-gone") }
        val errors = viewModel.getActionShowError().test()
        waitUntil { errors.valueCount() == 1 }
    }

    @Test
    fun withoutChoicesAddAppendsTheDefaultPassenger() {
        // Only ADULT is allowed, so adding appends a default adult without a dialog, and
        // confirming returns just that passenger.
        val newRide = NewRidePassengerOptionsViewModel(BookingConstraints(listOf(ADULT), 2, 0, 0, 0, false, false, false), emptyList())
        val passengers = newRide.getActionGoBackWithPassengers().test()
        newRide.onAddPassengerClicked()
        newRide.onConfirmed()
        passengers.assertValue(listOf(passenger(ADULT)))
    }

    @Test
    fun dialogItemsInOrderPreselectedFromTheEditedPassenger() {
        val constraints = BookingConstraints(listOf(ADULT, CHILD, INFANT), 4, 1, 0, 0, true, false, true)
        val items = PassengerDialogArguments.Edit(constraints, passenger(CHILD, bahncard = true), 0).getItems()
        // The three types come first, then the options, and a "+" marks each selected item.
        // Editing a child with the bahncard flag preselects exactly Child and BahnCard.
        assertEquals(
            "Adult Child+ Infant Public transport ticket BahnCard+ Wheelchair",
            items.joinToString(" ") { it.text.resolve(context) + if (it.selected) "+" else "" },
        )
    }
}
