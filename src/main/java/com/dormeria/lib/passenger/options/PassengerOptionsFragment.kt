/*
 * Shows a ride's editable passenger list and forwards every tap to a view model built from the
 * ride type, constraints and passengers in the arguments. onViewCreated binds each view-model
 * stream to the view. The list is rebuilt in full on each emission, and one-shot actions open
 * dialogs, show a snackbar or leave the screen. Passengers handed back are set as a fragment
 * result before the back stack is popped.
 */
package com.dormeria.lib.passenger.options

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.lib.passenger.options.passengerdialog.showPassengerDialog
import com.dormeria.ui.screens.BackPressSupport
import com.dormeria.ui.widgets.SnackbarHost
import com.dormeria.ui.widgets.createSnackbar
import com.dormeria.utils.binding.bind
import com.dormeria.utils.extensions.visible
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

/**
 * The passengers of a new ride (handed back through the Fragment Result API) or of a booked ride
 * (saved at the backend). Back leaves without either.
 */
class PassengerOptionsFragment : Fragment(R.layout.passenger_options_fragment), BackPressSupport, SnackbarHost {
    /**
     * Lazy, because newInstance sets the arguments only after the constructor runs.
     * ViewModelProvider returns the same instance after a configuration change.
     */
    private val viewModel by lazy {
        val arguments = requireArguments()
        // newInstance stored the list as an ArrayList, so the unchecked cast holds.
        @Suppress("UNCHECKED_CAST")
        val factory = PassengerOptionsViewModelFactory(
            arguments.getSerializable(TYPE) as RideType,
            arguments.getSerializable(CONSTRAINTS) as BookingConstraints,
            arguments.getSerializable(PASSENGERS) as List<Passenger>,
        )
        ViewModelProvider(this, factory).get(PassengerOptionsViewModel::class.java)
    }

    /**
     * Requires the view; reading this before onViewCreated or after onDestroyView throws.
     */
    override val rootLayout: View get() = requireView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = ViewCompat.requireViewById<LinearLayout>(view, R.id.passenger_options_list)
        val add = ViewCompat.requireViewById<View>(view, R.id.passenger_options_add)
        val confirm = ViewCompat.requireViewById<Button>(view, R.id.passenger_options_confirm)
        val context = requireContext()
        add.setOnClickListener { viewModel.onAddPassengerClicked() }
        confirm.setOnClickListener { viewModel.onConfirmed() }
        with(viewLifecycleOwner) {
            // Each row captures its index, so Edit and Delete name the row's position in the list
            // as last shown.
            bind(viewModel.getPassengersListItems()) { items ->
                list.removeAllViews()
                items.forEachIndexed { index, item ->
                    list.addView(LinearLayout(context).apply {
                        addView(TextView(context).apply {
                            text = item.text.resolve(context)
                            setOnClickListener { viewModel.onClickEvent(PassengerSelectionClickEvent.Edit(index)) }
                        }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
                        addView(Button(context).apply {
                            setText(R.string.passenger_options_remove)
                            setOnClickListener { viewModel.onClickEvent(PassengerSelectionClickEvent.Delete(index)) }
                        })
                    })
                }
            }
            bind(viewModel.getAddButtonVisible()) { add.visible(it) }
            // An absent text hides the button and clears its label.
            bind(viewModel.getConfirmationText()) { text ->
                confirm.visible(text.isPresent)
                confirm.text = text.value?.resolve(context)
            }
            bind(viewModel.getLoadingVisible()) { ViewCompat.requireViewById<View>(view, R.id.passenger_options_loading).visible(it) }
            bind(viewModel.getActionShowPassengerDialog()) { arguments ->
                context.showPassengerDialog(arguments) {
                    // The arguments tell whether the dialog edited the row at a known index or
                    // adds a new passenger.
                    if (arguments is PassengerDialogArguments.Edit) {
                        viewModel.replacePassenger(arguments.index, it)
                    } else {
                        viewModel.addPassenger(it)
                    }
                }
            }
            bind(viewModel.getActionShowError()) { createSnackbar(it, Snackbar.LENGTH_LONG, null).show() }
            bind(viewModel.getActionShowCancellationDialog()) {
                MaterialAlertDialogBuilder(context).setMessage(it.resolve(context)).setPositiveButton(R.string.common_ok, null).show()
            }
            // The ArrayList copy is Serializable as putSerializable requires. The result is set
            // before popping, so the listener under RESULT_KEY receives it as the screen closes.
            bind(viewModel.getActionGoBackWithPassengers()) { passengers ->
                parentFragmentManager.setFragmentResult(
                    RESULT_KEY,
                    Bundle().apply { putSerializable(RESULT_PASSENGERS, ArrayList(passengers)) },
                )
                parentFragmentManager.popBackStack()
            }
            bind(viewModel.getActionGoBack()) { parentFragmentManager.popBackStack() }
        }
    }

    /**
     * Reports the press as handled every time; the view model decides whether to leave through
     * getActionGoBack.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        return true
    }

    companion object {
        /** Fragment Result API: a new ride's edited passengers come back under this request key… */
        const val RESULT_KEY = "passengerOptions"

        /** …as an ArrayList<Passenger> (Serializable) under this bundle key. */
        const val RESULT_PASSENGERS = "passengers"

        private const val TYPE = "type"
        private const val CONSTRAINTS = "constraints"
        private const val PASSENGERS = "passengers"

        /**
         * Sets the arguments the view model reads; without them, requireArguments throws.
         */
        fun newInstance(type: RideType, constraints: BookingConstraints, passengers: List<Passenger>) =
            PassengerOptionsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(TYPE, type)
                    putSerializable(CONSTRAINTS, constraints)
                    putSerializable(PASSENGERS, ArrayList(passengers))
                }
            }
    }
}
