/*
 * Shows one ride's status by binding each stream of the ride status view model to the views in its
 * layout. The view model comes from a holder kept in this fragment's view model store, so the
 * holder survives configuration changes. It is asked for the view model with the ride id and the
 * from-bookings flag from the arguments. Header, highlight box and itinerary rows follow the
 * mapped state. Departures, rating criteria and passengers rebuild their sections on each
 * emission, and schedule errors appear as long toasts.
 */
package com.dormeria.ui.screens.ride.status

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.R
import com.dormeria.lib.navigator.navigator
import com.dormeria.lib.passenger.options.PassengerOptionsFragment
import com.dormeria.lib.passenger.options.RideType
import com.dormeria.ui.screens.ride.rating.GetRatingCriteriaAction
import com.dormeria.ui.screens.ride.status.delegates.destination
import com.dormeria.ui.screens.ride.status.delegates.dropoff
import com.dormeria.ui.screens.ride.status.delegates.headerText
import com.dormeria.ui.screens.ride.status.delegates.highlightBoxIsInTextMode
import com.dormeria.ui.screens.ride.status.delegates.highlightBoxTexts
import com.dormeria.ui.screens.ride.status.delegates.highlightBoxVisible
import com.dormeria.ui.screens.ride.status.delegates.highlightImageDrawable
import com.dormeria.ui.screens.ride.status.delegates.origin
import com.dormeria.ui.screens.ride.status.delegates.pickup
import com.dormeria.ui.widgets.itinerary.ItineraryItem
import com.dormeria.utils.binding.bind
import com.dormeria.utils.extensions.visible

/**
 * One ride's status: header, highlight box, itinerary, departures at the drop-off station, rating
 * criteria and, for a future ride, its passengers.
 */
class RideStatusFragment : Fragment(R.layout.status_fragment) {
    /**
     * Throws when the arguments carry no ride id, as they do when the fragment was not created
     * through newInstance.
     */
    private val rideId get() = requireArguments().getString(RIDE_ID)!!

    /**
     * Lazy, so the arguments are read on first use and the holder is asked only once per fragment
     * instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(RideStatusViewModelHolder::class.java)
            .getViewModel(rideId, requireArguments().getBoolean(FROM_BOOKINGS))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bindings use the view's lifecycle owner rather than the fragment's, so they are tied to
        // this view and not to the fragment.
        val owner = viewLifecycleOwner
        val state = viewModel.state
        fun text(id: Int) = view.findViewById<TextView>(id)
        val highlightTitle = text(R.id.status_highlight_title)
        val highlightSubtitle = text(R.id.status_highlight_subtitle)
        val highlightImage = view.findViewById<ImageView>(R.id.status_highlight_image)
        val pictograms = view.findViewById<LinearLayout>(R.id.status_pictograms)
        val schedules = view.findViewById<LinearLayout>(R.id.status_schedules)
        val criteriaList = view.findViewById<LinearLayout>(R.id.status_rating)
        val passengers = view.findViewById<View>(R.id.status_passengers)

        owner.bind(state.headerText) { text(R.id.status_header).text = it.resolve(view.context) }
        owner.bind(state.highlightBoxVisible) { view.findViewById<View>(R.id.status_highlight).visible(it) }
        // A drawable id of 0 clears the image and hides the view.
        owner.bind(state.highlightImageDrawable) {
            highlightImage.setImageResource(it)
            highlightImage.visible(it != 0)
        }
        owner.bind(state.highlightBoxIsInTextMode) {
            highlightTitle.visible(it)
            highlightSubtitle.visible(it)
        }
        owner.bind(state.highlightBoxTexts) { (title, subtitle) ->
            highlightTitle.text = title.resolve(view.context)
            highlightSubtitle.text = subtitle.resolve(view.context)
        }
        owner.bind(state.origin) { text(R.id.status_origin).show(it.value) }
        owner.bind(state.pickup) { text(R.id.status_pickup).show(it) }
        owner.bind(state.dropoff) { item ->
            text(R.id.status_dropoff).show(item)
            // This block runs again on each emission, so the old pictograms are removed first;
            // otherwise icons would pile up.
            pictograms.removeAllViews()
            item.pictogramResIds?.forEach { pictograms.addView(ImageView(view.context).apply { setImageResource(it) }) }
        }
        owner.bind(state.destination) { text(R.id.status_destination).show(it.value) }
        owner.bind(viewModel.stationSchedules) { departures ->
            schedules.removeAllViews()
            // An absent value leaves the section empty, with no title.
            val (dropOffTime, items) = departures.value ?: return@bind
            // A null drop-off time shows as an empty string in the title.
            schedules.addText(getString(R.string.status_schedules_title, dropOffTime.orEmpty()))
            items.forEach { item ->
                val platform = item.platform?.let { getString(R.string.status_platform, it) }
                val line = listOfNotNull("${item.lineNumber} ${item.direction}", platform, item.scheduledTime, item.actualTime)
                schedules.addText(line.joinToString(" · ")).apply {
                    // Puts the transport icon at the start of the row; a status color, when given,
                    // recolors the whole row's text.
                    setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
                    item.statusColor?.let { setTextColor(ContextCompat.getColor(view.context, it)) }
                }
            }
        }
        // Each error arrives once and is shown as a long toast.
        owner.bind(viewModel.scheduleErrors) { Toast.makeText(view.context, it.resolve(view.context), Toast.LENGTH_LONG).show() }
        owner.bind(viewModel.ratingCriteria) { criteria ->
            criteriaList.removeAllViews()
            // Rebuilt from scratch on each emission; an absent result leaves the section empty.
            when (val result = criteria.value) {
                is GetRatingCriteriaAction.Result.Success -> {
                    criteriaList.addText(getString(R.string.status_rating_title))
                    result.ratingCriteria.forEach {
                        criteriaList.addText(getString(it.criterion.title))
                        val bar = RatingBar(view.context).apply {
                            rating = it.rating.toFloat()
                            // A disabled bar shows the given rating without taking input.
                            isEnabled = it.isEnabled
                        }
                        criteriaList.addView(bar, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
                    }
                }
                is GetRatingCriteriaAction.Result.Error -> criteriaList.addText(result.message.resolve(view.context))
                null -> Unit
            }
        }
        owner.bind(viewModel.passengerOptions) { options ->
            passengers.visible(options.isPresent)
            passengers.setOnClickListener {
                val (constraints, selection) = options.value ?: return@setOnClickListener
                val fragment = PassengerOptionsFragment.newInstance(RideType.Existing(rideId), constraints, selection)
                navigator.navigateTo(fragment)
            }
        }
    }

    private fun TextView.show(item: ItineraryItem?) {
        visible(item != null)
        // Location, time and walking duration, each on its own line, skipping nulls. A null item
        // hides the view and clears its text.
        text = item?.run { listOfNotNull(location, time, walkingDuration).joinToString("\n") }
    }

    /**
     * Appends a text view to the end of the layout and returns it so the caller can style it.
     */
    private fun LinearLayout.addText(text: String) = TextView(context).also {
        it.text = text
        addView(it)
    }

    companion object {
        private const val RIDE_ID = "rideId"
        private const val FROM_BOOKINGS = "fromBookings"

        /**
         * Stores the ride id and flag that rideId and the view model lookup read back from the
         * arguments.
         */
        fun newInstance(rideId: String, fromBookings: Boolean) = RideStatusFragment().apply {
            arguments = Bundle().apply {
                putString(RIDE_ID, rideId)
                putBoolean(FROM_BOOKINGS, fromBookings)
            }
        }
    }
}
