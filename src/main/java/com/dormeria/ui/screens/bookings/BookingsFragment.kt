/*
 * Loads the rides and the bootstrap's products together and renders one clickable text row per
 * ride below the toolbar. With the argument set, the rides come from
 * DefaultGetRidesWithFailedPaymentsAction; otherwise they come from getRides(). A failed products
 * load becomes an empty list, so rides still show. An error result shows only its message.
 */
package com.dormeria.ui.screens.bookings

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.service.Result
import com.dormeria.api.service.message
import com.dormeria.feature.failedpayment.action.DefaultGetRidesWithFailedPaymentsAction
import com.dormeria.lib.navigator.FragmentFactoryProvider
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.navigator
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.screens.PlainFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.time.ZoneId

/**
 * The user's booked rides, or with navigateToFailedPayments those whose payment failed: each row
 * shows the ride's origin, destination and time in its product's timezone, and opens its status on
 * top of the list.
 */
class BookingsFragment : PlainFragment(R.string.nav_item_booked_rides) {
    /**
     * Cleared, not disposed, in onDestroyView, so the same composite still accepts subscriptions
     * when the view is created again.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val base = BaseComponent.getInstance()
        // requireArguments throws if the fragment was created without newInstance, because then no
        // arguments bundle is set.
        val rides = if (requireArguments().getBoolean(NAVIGATE_TO_FAILED_PAYMENTS)) {
            DefaultGetRidesWithFailedPaymentsAction(base.iokiService())()
        } else base.iokiService().getRides()
        // Products only pick each ride's timezone, so a failed bootstrap load falls back to an
        // empty list instead of failing the whole screen.
        val products = base.bootstrapRepository().getBootstrap().map { it.products }.onErrorReturnItem(emptyList())
        // zip renders nothing until both Singles have emitted. The rides Result is then mapped so
        // its data carries the product list alongside.
        disposables.add(Single.zip(rides, products) { result, all -> result.map { it to all } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> show(view as LinearLayout, result) })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The cast to LinearLayout holds because PlainFragment.onCreateView builds the view as a
     * vertical LinearLayout, so rows stack under the toolbar.
     */
    private fun show(list: LinearLayout, result: Result<Pair<List<ApiRideResponse>, List<ApiProduct>>>) {
        val base = BaseComponent.getInstance()
        fun addText(text: CharSequence) = TextView(list.context).also {
            it.text = text
            list.addView(it)
        }
        // On error, nothing is added when the message is null, leaving just the toolbar.
        if (result is Result.Error) {
            result.message?.let { addText(it.resolve(list.context)) }
            return
        }
        val (rides, products) = (result as Result.Success).data
        // An empty list adds only the "none" text and no rows.
        if (rides.isEmpty()) addText(getString(R.string.bookings_none))
        rides.forEach { ride ->
            val timezone = products.find { it.id == ride.productId }?.timezone ?: ZoneId.systemDefault()
            // The date and time are joined with a space, as in "date time"; with no origin time
            // this stays null and listOfNotNull leaves the row with just the places line.
            val time = ride.origin.time?.let { time ->
                listOf(TimeFormatter.Style.DATE_SHORT, TimeFormatter.Style.TIME)
                    .joinToString(" ") { base.timeFormatter().format(time, timezone, it) }
            }
            val places = listOf(ride.origin, ride.destination).joinToString(" → ") { base.addressFormatter().format(it) }
            addText(listOfNotNull(places, time).joinToString("\n")).setOnClickListener {
                // The cast throws ClassCastException unless the hosting activity implements
                // FragmentFactoryProvider.
                val factory = (requireActivity() as FragmentFactoryProvider).fragmentFactory
                navigator.navigateTo(factory.create(Destination.Ride.Status(ride.id, fromBookings = true)))
            }
        }
    }

    companion object {
        private const val NAVIGATE_TO_FAILED_PAYMENTS = "navigateToFailedPayments"

        /**
         * The flag goes into the arguments bundle, so it survives the fragment being recreated.
         */
        fun newInstance(navigateToFailedPayments: Boolean) = BookingsFragment().apply {
            arguments = Bundle().apply { putBoolean(NAVIGATE_TO_FAILED_PAYMENTS, navigateToFailedPayments) }
        }
    }
}
