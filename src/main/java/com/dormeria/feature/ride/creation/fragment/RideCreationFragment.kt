/*
 * Hosts the ride-creation screen and turns view-model streams into platform calls. A holder built
 * once per fragment from the StartData argument supplies the view models. Header buttons call the
 * buttons view model, and the bottom sheet is rebuilt on each emission of the content stream.
 * Snackbars, navigation, dialogs and permission requests come from the main view model; permission
 * results, back presses and dialog taps go back to it. PlaceSearchFragment searches places within
 * given bounds and returns the picked address as a fragment result.
 */
package com.dormeria.feature.ride.creation.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.R
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.creation.Setting
import com.dormeria.feature.ride.creation.DialogData
import com.dormeria.feature.ride.creation.DialogEvent
import com.dormeria.feature.ride.creation.RideCreationViewModelHolderFactory
import com.dormeria.feature.ride.creation.StartData
import com.dormeria.feature.ride.creation.domain.Location
import com.dormeria.feature.ride.creation.viewmodel.RideCreationViewModelHolder
import com.dormeria.feature.ride.creation.viewmodel.delegates.SearchArgs
import com.dormeria.lib.logger.logError
import com.dormeria.lib.navigator.FragmentFactoryProvider
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.navigator
import com.dormeria.lib.places.createPlaces
import com.dormeria.lib.places.model.AutoCompleteRequest
import com.dormeria.ui.screens.BackPressSupport
import com.dormeria.ui.widgets.SnackbarHost
import com.dormeria.ui.widgets.createSnackbar
import com.dormeria.utils.binding.bind
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

/** The current step in the bottom sheet; the map itself is not drawn. */
class RideCreationFragment : Fragment(R.layout.ride_creation_fragment), BackPressSupport, SnackbarHost {
    /**
     * Lazy so the arguments are read only after the fragment is attached. After a configuration
     * change ViewModelProvider hands back the existing holder, so the factory and its StartData
     * matter only on first creation, and a missing argument throws at the !! then.
     */
    private val holder by lazy {
        val startData = requireArguments().getParcelable<StartData>(START_DATA)!!
        ViewModelProvider(this, RideCreationViewModelHolderFactory(startData)).get(RideCreationViewModelHolder::class.java)
    }
    /**
     * A var because a disposed CompositeDisposable at once disposes anything added to it later, so
     * each new content needs a fresh container for its subscriptions.
     */
    private var contentDisposables = CompositeDisposable()

    override val rootLayout: View get() = requireView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(viewLifecycleOwner) {
        val main = holder.mainViewModel
        val buttons = holder.buttonsViewModel
        val bottomSheet = view.findViewById<ViewGroup>(R.id.ride_creation_bottom_sheet)
        val back = view.findViewById<View>(R.id.ride_creation_back)
        view.findViewById<View>(R.id.ride_creation_menu).setOnClickListener { buttons.onMenuClicked() }
        view.findViewById<View>(R.id.ride_creation_my_location).setOnClickListener { buttons.onMyLocationClicked() }
        back.setOnClickListener { buttons.onBackButtonClicked() }
        bind(buttons.isBackButtonVisible) { back.visibility = if (it) View.VISIBLE else View.INVISIBLE }
        // The old view's subscriptions end before its views are removed, and the new view is bound
        // into the fresh container before it is attached.
        bind(holder.bottomSheetViewModel.content) { content ->
            contentDisposables.dispose()
            contentDisposables = CompositeDisposable()
            bottomSheet.removeAllViews()
            bottomSheet.addView(content.createView(this@RideCreationFragment, bottomSheet, contentDisposables))
        }
        bind(main.snackbars) { createSnackbar(it, Snackbar.LENGTH_LONG, null).show() }
        // A booked ride replaces ride creation; the payment screen opens on top of it.
        bind(main.navigation) {
            // Other destinations become fragments through the activity's factory, so the hosting
            // activity must implement FragmentFactoryProvider or this cast throws.
            if (it is Destination.Ride.Status) navigator.startWorkflow(it)
            else navigator.navigateTo((requireActivity() as FragmentFactoryProvider).fragmentFactory.create(it))
        }
        bind(main.dialogs) { showDialog(it) }
        bind(main.actionRequestLocationPermission) {
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
        }
    }

    override fun onDestroyView() {
        // Content subscriptions refer to views of the hierarchy being destroyed; the disposed
        // container is replaced at the first content emission after the view is recreated.
        contentDisposables.dispose()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result counts and the request code is not checked. An empty array,
        // as on an interrupted request, gives null and reports the permission as denied.
        holder.mainViewModel.onLocationPermissionResult(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
    }

    override fun onBackPressed() = holder.mainViewModel.onBackPressed()

    private fun showDialog(dialog: DialogData<DialogEvent>) {
        // Has a single positive button; with a null positiveEvent the button just closes the
        // dialog and nothing reaches the view model.
        AlertDialog.Builder(requireContext())
            .setTitle(dialog.title)
            .setMessage(dialog.message)
            .setPositiveButton(dialog.positiveButton) { _, _ -> dialog.positiveEvent?.let { holder.mainViewModel.onDialogEvent(it) } }
            .show()
    }
}

private const val START_DATA = "startData"
private const val LOCATION_PERMISSION_REQUEST = 1

/**
 * Any of the three settings may be null. The holder reads StartData from the arguments set here,
 * so the fragment has to be created through this function.
 */
fun createRideCreationFragment(
    origin: Setting<Point>?,
    destination: Setting<Point>?,
    bookingTime: Setting<BookingTime>?,
): Fragment = RideCreationFragment().apply {
    arguments = Bundle().apply { putParcelable(START_DATA, StartData(origin, destination, bookingTime)) }
}

internal class PlaceSearchFragment : DialogFragment(R.layout.ride_creation_search) {
    private val places by lazy { createPlaces(requireContext()) }
    /**
     * Cleared rather than disposed in onDestroyView, so this val still accepts subscriptions if
     * the view is created again.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bounds = (requireArguments().getSerializable(SEARCH_ARGS) as SearchArgs).bounds
        val bias = LatLngBounds(LatLng(bounds.southWest.lat, bounds.southWest.lng), LatLng(bounds.northEast.lat, bounds.northEast.lng))
        val text = view.findViewById<EditText>(R.id.ride_creation_search_text)
        val results = view.findViewById<LinearLayout>(R.id.ride_creation_search_results)
        view.findViewById<View>(R.id.ride_creation_search_button).setOnClickListener {
            // Each tap sends the current text as a new request. Results come back on the main
            // thread to rebuild the result buttons, and a failure is only logged, leaving the
            // earlier results on screen.
            disposables += places.autocomplete(AutoCompleteRequest(text.text.toString(), bias))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ predictions ->
                    results.removeAllViews()
                    predictions.forEach { prediction ->
                        results.addView(Button(context).apply {
                            this.text = prediction.primaryText
                            setOnClickListener { pick(prediction.placeId) }
                        })
                    }
                }, ::logError)
        }
    }

    /**
     * The result is posted on parentFragmentManager, which is the host's childFragmentManager that
     * this dialog was shown on and where LocationSelectionBottomSheetContent listens for
     * RESULT_KEY. The dialog closes only when the lookup succeeds.
     */
    private fun pick(placeId: String) {
        disposables += places.getPlace(placeId).observeOn(AndroidSchedulers.mainThread()).subscribe({ place ->
            val location = Location.Address(Point(place.lat, place.lng), place.name)
            parentFragmentManager.setFragmentResult(RESULT_KEY, Bundle().apply { putSerializable(RESULT_LOCATION, location) })
            dismiss()
        }, ::logError)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        const val RESULT_KEY = "placeSearch"
        const val RESULT_LOCATION = "location"
        private const val SEARCH_ARGS = "searchArgs"

        fun newInstance(searchArgs: SearchArgs) = PlaceSearchFragment().apply { arguments = Bundle().apply { putSerializable(SEARCH_ARGS, searchArgs) } }
    }
}
