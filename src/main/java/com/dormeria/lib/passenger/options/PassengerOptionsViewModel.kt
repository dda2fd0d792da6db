/*
 * Gives the passenger options screen one contract of streams and callbacks, so a single fragment
 * can drive either kind of ride. The getters are state or one-shot actions that the fragment
 * binds, and the on-methods carry user input back. toPassengerItems turns each passenger into a
 * row: the type's text, then the ticked options, joined with commas.
 */
package com.dormeria.lib.passenger.options

import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.textref.TextRef
import com.dormeria.ui.clickable.ClickEvent
import com.dormeria.ui.screens.AutoDisposingViewModel
import io.reactivex.Observable
import se.gustavkarlsson.koptional.Optional

/**
 * What the passenger options screen shows and what it reports back, for a new or a booked ride.
 */
internal abstract class PassengerOptionsViewModel : AutoDisposingViewModel() {
    abstract fun getPassengersListItems(): Observable<List<PassengerItem>>

    abstract fun getAddButtonVisible(): Observable<Boolean>

    abstract fun getActionShowPassengerDialog(): Observable<PassengerDialogArguments>

    abstract fun getActionShowError(): Observable<TextRef>

    abstract fun getActionShowCancellationDialog(): Observable<TextRef>

    abstract fun getActionGoBackWithPassengers(): Observable<List<Passenger>>

    abstract fun getActionGoBack(): Observable<Unit>

    /** The confirm button's text; absent while there is nothing to confirm. */
    abstract fun getConfirmationText(): Observable<Optional<TextRef>>

    abstract fun getLoadingVisible(): Observable<Boolean>

    /**
     * The fragment sends only PassengerSelectionClickEvent here.
     */
    abstract fun onClickEvent(clickEvent: ClickEvent)

    abstract fun addPassenger(passenger: Passenger)

    abstract fun replacePassenger(index: Int, modifiedPassenger: Passenger)

    abstract fun onAddPassengerClicked()

    abstract fun onConfirmed()

    abstract fun onBackPressed()
}

/** One row of the passenger list: the passenger's type and options. */
internal data class PassengerItem(val text: TextRef)

/**
 * Options keep this fixed order, whatever order they were ticked in.
 */
internal fun List<Passenger>.toPassengerItems(): List<PassengerItem> = map { passenger ->
    val options = listOfNotNull(
        R.string.ride_options_public_transport_ticket.takeIf { passenger.publicTransportTicket },
        R.string.ride_options_bahncard.takeIf { passenger.bahncard },
        R.string.ride_options_bluebadge.takeIf { passenger.bluebadge },
        R.string.ride_options_wheel_chair.takeIf { passenger.wheelchair },
        R.string.ride_options_walker.takeIf { passenger.walker },
    ).map { TextRef.stringRes(it) }
    /**
     * Builds a format with one "%s" per part. A child with a walker gives "%s, %s", filled with
     * the child text and the walker text; a passenger without options gives just "%s".
     */
    PassengerItem(TextRef.string(List(options.size + 1) { "%s" }.joinToString(", "), passenger.type.toText(), *options.toTypedArray()))
}

internal fun PassengerType.toText() = TextRef.stringRes(
    when (this) {
        PassengerType.ADULT -> R.string.passenger_options_adult
        PassengerType.CHILD -> R.string.passenger_options_child
        PassengerType.INFANT -> R.string.passenger_options_infant
    }
)

/**
 * The index is the row's position in the list as last shown.
 */
internal sealed class PassengerSelectionClickEvent : ClickEvent {
    data class Edit(val index: Int) : PassengerSelectionClickEvent()

    data class Delete(val index: Int) : PassengerSelectionClickEvent()
}
