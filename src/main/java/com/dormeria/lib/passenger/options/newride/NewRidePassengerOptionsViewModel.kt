/*
 * Keeps an unbooked ride's passenger list in memory. One BehaviorSubject holds the current list;
 * every edit pushes a new list through it, and the rows and the add button's visibility are
 * derived from it. Dialog requests, confirmation and back go out through PublishSubjects, so only
 * current subscribers get them. The error, cancellation-dialog and loading streams show nothing,
 * because nothing here waits on the backend.
 */
package com.dormeria.lib.passenger.options.newride

import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.lib.passenger.options.PassengerItem
import com.dormeria.lib.passenger.options.PassengerOptionsViewModel
import com.dormeria.lib.passenger.options.PassengerSelectionClickEvent
import com.dormeria.lib.passenger.options.R
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.lib.passenger.options.toPassengerItems
import com.dormeria.textref.TextRef
import com.dormeria.ui.clickable.ClickEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.optionalOf

/**
 * Edits the passengers of a ride not booked yet, without the backend; Confirm hands the list back.
 */
internal class NewRidePassengerOptionsViewModel(
    private val constraints: BookingConstraints,
    initialPassengers: List<Passenger>,
) : PassengerOptionsViewModel() {
    private val passengers = BehaviorSubject.createDefault(initialPassengers)
    private val dialogs = PublishSubject.create<PassengerDialogArguments>()
    private val confirmed = PublishSubject.create<List<Passenger>>()
    private val back = PublishSubject.create<Unit>()

    /**
     * The subject starts with a value and is only fed lists, so it is never empty.
     */
    private val current get() = passengers.value!!

    /**
     * True when the dialog would offer a choice, that is, more than one type or one of these
     * options; one supported type and none of these options gives false.
     */
    private val hasConfigurableOptions = constraints.supportedTypes.size > 1 || constraints.bahncardSupported ||
        constraints.bluebadgeSupported || constraints.publicTransportTicketSupported

    override fun getPassengersListItems(): Observable<List<PassengerItem>> = passengers.map { it.toPassengerItems() }

    override fun getAddButtonVisible(): Observable<Boolean> =
        passengers.map { it.size < constraints.maxPassengers }.distinctUntilChanged()

    override fun getActionShowPassengerDialog(): Observable<PassengerDialogArguments> = dialogs

    override fun getActionShowError(): Observable<TextRef> = Observable.never()

    override fun getActionShowCancellationDialog(): Observable<TextRef> = Observable.never()

    override fun getActionGoBackWithPassengers(): Observable<List<Passenger>> = confirmed

    override fun getActionGoBack(): Observable<Unit> = back

    override fun getConfirmationText(): Observable<Optional<TextRef>> =
        Observable.just(optionalOf(TextRef.stringRes(R.string.common_confirm)))

    override fun getLoadingVisible(): Observable<Boolean> = Observable.just(false)

    override fun onClickEvent(clickEvent: ClickEvent) {
        // Any other ClickEvent fails the cast. Delete keeps every row but the one at the index, as
        // a new list.
        when (val event = clickEvent as PassengerSelectionClickEvent) {
            is PassengerSelectionClickEvent.Delete -> passengers.onNext(current.filterIndexed { i, _ -> i != event.index })
            is PassengerSelectionClickEvent.Edit ->
                dialogs.onNext(PassengerDialogArguments.Edit(constraints, current[event.index], event.index))
        }
    }

    /**
     * Pushes a new list rather than changing the current one.
     */
    override fun addPassenger(passenger: Passenger) = passengers.onNext(current + passenger)

    /**
     * Copies the list before replacing; an index outside it throws.
     */
    override fun replacePassenger(index: Int, modifiedPassenger: Passenger) =
        passengers.onNext(current.toMutableList().apply { set(index, modifiedPassenger) })

    /** Like a booked ride: a product without choices gets its default passenger at once. */
    override fun onAddPassengerClicked() = if (hasConfigurableOptions) {
        dialogs.onNext(PassengerDialogArguments.Add(constraints))
    } else {
        // This branch allows at most one supported type, so maxWith picks it (an empty set
        // throws), and all five flags start false.
        addPassenger(Passenger(constraints.supportedTypes.maxWith(PassengerType.ageComparator), false, false, false, false, false))
    }

    /**
     * Hands back the list as it is now; the fragment sets it as the result and closes.
     */
    override fun onConfirmed() = confirmed.onNext(current)

    override fun onBackPressed() = back.onNext(Unit)
}
