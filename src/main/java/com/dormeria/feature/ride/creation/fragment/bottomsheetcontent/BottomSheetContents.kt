/*
 * Each content inflates one layout and binds its views to one delegate, putting every stream
 * subscription into the CompositeDisposable the fragment passes in, so disposing that container
 * cuts all bindings of the view. Requests to open another screen arrive as streams, and the
 * answers come back as fragment results whose listeners bind registers. One location content class
 * serves the origin, destination and fixed-station steps, differing only in title and in whether
 * search shows.
 */
package com.dormeria.feature.ride.creation.fragment.bottomsheetcontent

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.feature.ride.creation.domain.Location
import com.dormeria.feature.ride.creation.fragment.PlaceSearchFragment
import com.dormeria.feature.ride.creation.viewmodel.delegates.LocationSelectionDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.OptionsDelegate
import com.dormeria.feature.ride.creation.viewmodel.delegates.TimeSelectionDelegate
import com.dormeria.lib.navigator.navigator
import com.dormeria.lib.passenger.options.PassengerOptionsFragment
import com.dormeria.lib.passenger.options.RideType
import com.dormeria.lib.time.picker.TimePickerFragment
import com.dormeria.textref.TextRef
import com.dormeria.utils.extensions.visible
import dagger.Module
import dagger.Provides
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Named

/** A step's bottom sheet; its view is bound until the disposables end. */
internal abstract class BottomSheetContent(@LayoutRes private val layout: Int) {
    /**
     * Inflates without attaching and binds before returning, so the caller gets a view already
     * wired and attaches it itself.
     */
    fun createView(fragment: Fragment, container: ViewGroup, disposables: CompositeDisposable): View =
        fragment.layoutInflater.inflate(layout, container, false).also { bind(it, fragment, disposables) }

    protected abstract fun bind(view: View, fragment: Fragment, disposables: CompositeDisposable)
}

/**
 * Delivers on the main thread because the consumers touch views. No error handler is passed, so an
 * error from source goes to RxJava's global error handler.
 */
internal fun <T : Any> CompositeDisposable.bind(source: Observable<T>, consumer: (T) -> Unit) {
    add(source.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
}

private fun CompositeDisposable.bindText(textView: TextView, source: Observable<TextRef>) = bind(source) { textView.text = it.resolve(textView.context) }

internal class TimeSelectionBottomSheetContent @Inject constructor(
    private val timeSelectionDelegate: TimeSelectionDelegate,
) : BottomSheetContent(R.layout.ride_creation_time) {
    override fun bind(view: View, fragment: Fragment, disposables: CompositeDisposable) = with(timeSelectionDelegate) {
        val later = view.findViewById<View>(R.id.ride_creation_later)
        view.findViewById<View>(R.id.ride_creation_now).setOnClickListener { onNowClicked() }
        later.setOnClickListener { onLaterClicked() }
        disposables.bind(isPrebookingAvailable) { later.visible(it) }
        disposables.bind(actionShowTimePicker) { TimePickerFragment.newInstance(it).show(fragment.childFragmentManager, null) }
        // This listener is not held in disposables. It sits on the same childFragmentManager the
        // picker is shown on and stays until the view is destroyed or another registration for
        // this key replaces it, so it can outlive a switch to another step.
        fragment.childFragmentManager.setFragmentResultListener(TimePickerFragment.RESULT_KEY, fragment.viewLifecycleOwner) { _, result ->
            onTimeSelected(result.getSerializable(TimePickerFragment.RESULT_TIME) as BookingTime)
        }
    }
}

/**
 * Open so the fixed-station step can reuse it with another title and hidden search; search shows
 * unless told otherwise.
 */
internal open class LocationSelectionBottomSheetContent(
    private val locationSelectionDelegate: LocationSelectionDelegate,
    @StringRes private val title: Int,
    private val isSearchVisible: Boolean = true,
) : BottomSheetContent(R.layout.ride_creation_location) {
    override fun bind(view: View, fragment: Fragment, disposables: CompositeDisposable) = with(locationSelectionDelegate) {
        val location = view.findViewById<TextView>(R.id.ride_creation_location)
        val stationList = view.findViewById<ViewGroup>(R.id.ride_creation_stations)
        val search = view.findViewById<View>(R.id.ride_creation_search)
        val confirm = view.findViewById<View>(R.id.ride_creation_confirm)
        view.findViewById<TextView>(R.id.ride_creation_title).setText(title)
        search.visible(isSearchVisible)
        search.setOnClickListener { onSearchClicked() }
        confirm.setOnClickListener { onLocationConfirmed() }
        disposables.bindText(location, locationText)
        disposables.bind(locationTextColor) { location.setTextColor(ContextCompat.getColor(view.context, it)) }
        disposables.bind(confirmButtonEnabled) { confirm.isEnabled = it }
        // The station buttons are rebuilt on every emission, and an empty list leaves none. A tap
        // selects that station through the same call a search result uses.
        disposables.bind(stations) { list ->
            stationList.removeAllViews()
            list.forEach { station ->
                stationList.addView(Button(view.context).apply {
                    text = station.address
                    setOnClickListener { onLocationSelected(station) }
                })
            }
        }
        disposables.bind(actionStartSearch) { PlaceSearchFragment.newInstance(it).show(fragment.childFragmentManager, null) }
        // PlaceSearchFragment posts on its parentFragmentManager, which is this
        // childFragmentManager because the dialog is shown on it just above. The cast throws if
        // anything other than an address is under that name.
        fragment.childFragmentManager.setFragmentResultListener(PlaceSearchFragment.RESULT_KEY, fragment.viewLifecycleOwner) { _, result ->
            onLocationSelected(result.getSerializable(PlaceSearchFragment.RESULT_LOCATION) as Location.Address)
        }
    }
}

/**
 * Uses the same delegate and layout as the location steps, with the station title and search
 * hidden.
 */
internal class FixedStationBottomSheetContent @Inject constructor(
    locationSelectionDelegate: LocationSelectionDelegate,
) : LocationSelectionBottomSheetContent(locationSelectionDelegate, R.string.ride_creation_station_title, false)

/**
 * Two named providers of the same class give the origin and destination steps their titles. They
 * carry no scope annotation, so each request builds a new instance.
 */
@Module
internal class LocationSelectionBottomSheetContentModule {
    @Provides
    @Named("origin")
    fun provideOriginContent(delegate: LocationSelectionDelegate) =
        LocationSelectionBottomSheetContent(delegate, R.string.ride_creation_origin_title)

    @Provides
    @Named("destination")
    fun provideDestinationContent(delegate: LocationSelectionDelegate) =
        LocationSelectionBottomSheetContent(delegate, R.string.ride_creation_destination_title)
}

internal class OptionsBottomSheetContent @Inject constructor(
    private val optionsDelegate: OptionsDelegate,
) : BottomSheetContent(R.layout.ride_creation_options) {
    override fun bind(view: View, fragment: Fragment, disposables: CompositeDisposable) = with(optionsDelegate) {
        val book = view.findViewById<View>(R.id.ride_creation_book)
        disposables.bindText(view.findViewById(R.id.ride_creation_route), routeText)
        disposables.bindText(view.findViewById(R.id.ride_creation_time), bookingTimeText)
        disposables.bindText(view.findViewById(R.id.ride_creation_passengers), passengersText)
        disposables.bind(isBookingEnabled) { book.isEnabled = it }
        book.setOnClickListener { onBookClicked() }
        view.findViewById<View>(R.id.ride_creation_edit_passengers).setOnClickListener { onPassengersClicked() }
        // Splits the action into constraints and passengers and navigates to the passenger options
        // screen instead of showing a dialog.
        disposables.bind(actionShowPassengerOptions) { (constraints, passengers) ->
            val passengerOptions = PassengerOptionsFragment.newInstance(RideType.New, constraints, passengers)
            fragment.navigator.navigateTo(passengerOptions)
        }
        // The lifecycle owner here is the fragment, not its view, so the listener lasts as long as
        // the fragment, and a result is delivered once the fragment is at least started. The list
        // cast is unchecked, so element types are not verified here.
        fragment.parentFragmentManager.setFragmentResultListener(PassengerOptionsFragment.RESULT_KEY, fragment) { _, result ->
            @Suppress("UNCHECKED_CAST")
            onPassengersChanged(result.getSerializable(PassengerOptionsFragment.RESULT_PASSENGERS) as List<Passenger>)
        }
    }
}
