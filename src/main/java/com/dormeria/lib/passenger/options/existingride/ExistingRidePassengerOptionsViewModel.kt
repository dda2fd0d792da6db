/*
 * Lets the user edit the passenger list of a ride that already exists, shows the fare change that
 * edit causes and sends the new list back to the ride. A Knot state machine turns ride and product
 * data, together with UI changes, into a single state. It fires actions that ask for a new fare
 * price delta or write the passengers to the ride. The reducer and the event and action sources
 * all feed that one state. The overridden getters read either that state, once it is Ready, or
 * one-shot signals that go out through eventPublisher. Confirming needs a Ready state, and the
 * request it sends carries the ride and fare versions.
 */
package com.dormeria.lib.passenger.options.existingride

import com.dormeria.api.models.ApiFare
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiRideOptions
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.domain.payment.actions.FormatMoneyAction
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.domain.ride.models.toConstraints
import com.dormeria.domain.ride.models.toPassenger
import com.dormeria.domain.ride.models.toPassengerType
import com.dormeria.lib.event.EventPublisher
import com.dormeria.lib.passenger.options.PassengerItem
import com.dormeria.lib.passenger.options.PassengerOptionsViewModel
import com.dormeria.lib.passenger.options.PassengerSelectionClickEvent
import com.dormeria.lib.passenger.options.R
import com.dormeria.lib.passenger.options.actions.CalculateNewFareAction
import com.dormeria.lib.passenger.options.actions.UpdatePassengersOnRideAction
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.lib.passenger.options.toPassengerItems
import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.plugins.ride.RideObserver
import com.dormeria.textref.TextRef
import com.dormeria.ui.clickable.ClickEvent
import de.halfbit.knot.Effect
import de.halfbit.knot.Knot
import de.halfbit.knot.knot
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.ofType
import javax.inject.Inject
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.optionalOf

/**
 * Needs rideId for the ride it watches and updates; the product list is read only once, inside the
 * knot's event source.
 */
internal class ExistingRidePassengerOptionsViewModel @Inject constructor(
    getAllProductsAction: GetAllProductsAction,
    private val rideId: String,
    private val rideObserver: RideObserver,
    private val formatMoneyAction: FormatMoneyAction,
    private val calculateNewFareAction: CalculateNewFareAction,
    private val updatePassengersOnRideAction: UpdatePassengersOnRideAction,
) : PassengerOptionsViewModel() {

    /**
     * The knot is added to the view model's inherited disposables, so its subscriptions end when
     * those are cleared.
     */
    private val knot: Knot<State, Change> = knot<State, Change, Action> {
        state {
            initial = State.Initial
        }

        changes {
            // While Ready, a fresh Change.Ready only swaps the ride, so passengers the user has
            // edited stay as they are, while rideVersion, fare and originalPassengers follow the
            // new ride.
            reduce { change ->
                when (val state = this) {
                    // An Error before the first Ready leaves the state Initial and only shows a
                    // message; any other change here is handed to unexpected.
                    State.Initial -> when (change) {
                        is Change.Ready -> State.Ready(
                            ride = change.ride,
                            product = change.product,
                            passengers = change.passengers
                        ).only
                        is Change.Error -> state + Action.ShowError(change.message)
                        else -> unexpected(change)
                    }
                    is State.Ready -> when (change) {
                        is Change.Ready -> state.copy(
                            ride = change.ride
                        ).only
                        is Change.FareCalculation.Success -> state.copy(
                            priceDelta = change.priceDelta,
                            loading = false
                        ).only
                        is Change.PassengerUpdate.Success -> state.copy(
                            ride = change.ride,
                            priceDelta = null,
                            loading = false
                        ) + Action.NavigateBack
                        is Change.Error -> state.copy(
                            loading = false
                        ).only.plus(
                            Action.ShowError(
                                change.message
                            )
                        )
                        is Change.ErrorDialog -> state.copy(
                            loading = false
                        ).only.plus(
                            Action.ShowErrorDialog(
                                change.message
                            )
                        )
                        Change.AddPassenger -> {
                            // Without configurable options there is nothing to ask the user, so a
                            // default passenger is added at once and the fare is checked as for
                            // any other edit.
                            if (!state.product.rideOptions.passengers.hasConfigurableOptions) {
                                reducePassengerUpdate(state, state.passengers + getDefaultPassenger(state.product))
                            } else {
                                // The dialog's result comes back through addPassenger as a
                                // PassengerAdded change.
                                state + Action.ShowPassengerDialog(
                                    PassengerDialogArguments.Add(
                                        state.product.rideOptions.toConstraints()
                                    )
                                )
                            }
                        }
                        is Change.DeletePassenger -> {
                            // change.index must lie inside the current list, or removeAt throws.
                            reducePassengerUpdate(
                                state,
                                state.passengers.toMutableList().apply { removeAt(change.index) }
                            )
                        }
                        is Change.EditPassenger -> state + Action.ShowPassengerDialog(
                            PassengerDialogArguments.Edit(
                                constraints = state.product.rideOptions.toConstraints(),
                                passenger = state.passengers[change.index],
                                index = change.index
                            )
                        )
                        is Change.PassengerAdded -> {
                            // Reached from addPassenger after the add dialog closes.
                            reducePassengerUpdate(state, state.passengers + change.passenger)
                        }
                        is Change.PassengerReplaced -> {
                            // The index comes from the Edit dialog arguments and must still be
                            // valid when the dialog's result arrives.
                            reducePassengerUpdate(
                                state,
                                state.passengers.toMutableList().apply { set(change.index, change.modifiedPassenger) }
                            )
                        }
                        // The versions are read from the ride as it is now, so the request tells
                        // the server which ride and fare state the new list was built on.
                        Change.Confirm -> state.copy(
                            loading = true
                        ) + Action.Confirm(
                            rideId = rideId,
                            passengers = state.passengers,
                            rideVersion = state.rideVersion,
                            fareVersion = state.fare.version
                        )
                    }
                }
            }
        }

        events {
            source {
                // combineLatest emits again on each ride update, pairing it with the one product
                // list. If products fail to load, the empty list finds no match, and the result is
                // an Error change instead of Ready.
                Observable.combineLatest(
                    rideObserver.observeRide(rideId),
                    getAllProductsAction()
                        .map {
                            // A failed product request becomes an empty list, so the stream itself
                            // does not fail.
                            when (it) {
                                is GetAllProductsAction.Result.Success -> it.products
                                is GetAllProductsAction.Result.Error -> emptyList()
                            }
                        }.toObservable(),
                    BiFunction<ApiRideResponse, List<ApiProduct>, Change> { ride, allProducts ->
                        allProducts.find { it.id == ride.productId }
                            ?.let { Change.Ready(ride, it) }
                            ?: Change.Error(TextRef.stringRes(R.string.common_error_generic))
                    }
                )
            }
        }

        actions {
            // A cancelling action maps to Single.never, which replaces the running request but
            // never emits, so loading is left as the reducer set it.
            perform<Action.CalculateNewFare> {
                // switchMapSingle drops an unfinished fare request when a newer selection arrives,
                // so only the latest selection's delta reaches the state. A cancelling one asks none.
                switchMapSingle { action ->
                    (if (action.cancel) Single.never() else calculateNewFareAction(action.fare, action.passengers))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map<Change> {
                            // Any failure of the fare request becomes a generic Error, which also
                            // resets loading and shows a message.
                            when (it) {
                                is CalculateNewFareAction.Result.Success -> Change.FareCalculation.Success(
                                    it.priceDelta
                                )
                            }
                        }
                        .onErrorReturnItem(
                            Change.Error(
                                TextRef.stringRes(R.string.common_error_generic)
                            )
                        )
                }
            }
            // The watch blocks only forward actions to eventPublisher as signals and change no
            // state.
            watch<Action.ShowError> { eventPublisher.accept(ExistingRideSignal.ShowError(it.message)) }
            watch<Action.ShowErrorDialog> { eventPublisher.accept(ExistingRideSignal.ShowErrorDialog(it.message)) }
            watch<Action.ShowPassengerDialog> {
                eventPublisher.accept(
                    ExistingRideSignal.ShowPassengerDialog(
                        it.arguments
                    )
                )
            }
            watch<Action.NavigateBack> { eventPublisher.accept(ExistingRideSignal.NavigateBack) }
            // A successful update leads, through PassengerUpdate.Success, to NavigateBack. A
            // failure becomes ErrorDialog and is shown through getActionShowCancellationDialog.
            perform<Action.Confirm> {
                switchMapSingle { action ->
                    updatePassengersOnRideAction(
                        rideId = action.rideId,
                        passengers = action.passengers,
                        rideVersion = action.rideVersion,
                        fareVersion = action.fareVersion
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .map<Change> {
                            when (it) {
                                is UpdatePassengersOnRideAction.Result.Success -> Change.PassengerUpdate.Success(it.ride)
                            }
                        }
                        .onErrorReturnItem(
                            Change.ErrorDialog(
                                TextRef.stringRes(R.string.common_error_generic)
                            )
                        )
                }
            }
        }
    }.also { disposables.add(it) }

    /**
     * Carries one-shot signals such as dialogs, errors and back navigation, kept outside the state
     * so they are not repeated when the state is emitted again.
     */
    private val eventPublisher = EventPublisher.create<ExistingRideSignal>()
    /**
     * Every state-based getter reads this stream, so none emits before the first Ready.
     */
    private val readyState = knot.state.ofType<State.Ready>()

    /**
     * Compares lists as multisets, so order does not matter. With original [A, B], the list [B, A]
     * counts as unchanged and gets no fare request, but [A, B, B] differs and does.
     */
    private fun reducePassengerUpdate(state: State.Ready, newPassengers: List<Passenger>): Effect<State, Action> {
        // Returning to the original passenger selection needs no new fare, and drops a running one
        return if (state.originalPassengers.groupingBy { it }.eachCount() == newPassengers.groupingBy { it }.eachCount()) {
            Effect.WithAction(
                state.copy(
                    passengers = newPassengers,
                    priceDelta = null,
                    loading = false
                ),
                Action.CalculateNewFare(state.fare, newPassengers, cancel = true)
            )
        } else {
            // Loading stays true until FareCalculation.Success or an Error arrives for this
            // request, or the original selection is back.
            Effect.WithAction(
                state.copy(
                    passengers = newPassengers,
                    loading = true
                ),
                Action.CalculateNewFare(state.fare, newPassengers)
            )
        }
    }

    /**
     * The five false flags give a passenger of the chosen type and nothing else.
     */
    private fun getDefaultPassenger(product: ApiProduct): Passenger = Passenger(
        getDefault(product.rideOptions.passengers.passengerTypes),
        false,
        false,
        false,
        false,
        false
    )

    /**
     * Types that toPassengerType cannot map are dropped. The last one after sorting by
     * ageComparator is chosen, and last() throws if none are left.
     */
    private fun getDefault(types: List<ApiRideOptions.Passenger.Type>): PassengerType =
        types.mapNotNull { it.type.toPassengerType() }
            .sortedWith(PassengerType.ageComparator)
            .last()

    override fun getPassengersListItems(): Observable<List<PassengerItem>> = readyState
        .map { it.passengers.toPassengerItems() }

    /**
     * With maxPassengers 4, the button hides once the list holds 4 passengers.
     */
    override fun getAddButtonVisible(): Observable<Boolean> =
        readyState.map { it.passengers.size < it.product.rideOptions.maxPassengers }
            .distinctUntilChanged()

    override fun getActionShowPassengerDialog(): Observable<PassengerDialogArguments> =
        eventPublisher.events
            .ofType<ExistingRideSignal.ShowPassengerDialog>()
            .map { it.arguments }

    override fun getActionShowError(): Observable<TextRef> =
        eventPublisher.events
            .ofType<ExistingRideSignal.ShowError>()
            .map { it.message }

    /**
     * Carries the ErrorDialog messages, which come from a failed Confirm.
     */
    override fun getActionShowCancellationDialog(): Observable<TextRef> =
        eventPublisher.events
            .ofType<ExistingRideSignal.ShowErrorDialog>()
            .map { it.message }

    /**
     * Never emits here: passengers reach the ride through Confirm, and the screen closes through
     * getActionGoBack.
     */
    override fun getActionGoBackWithPassengers(): Observable<List<Passenger>> = Observable.never()

    override fun getActionGoBack(): Observable<Unit> =
        eventPublisher.events
            .ofType<ExistingRideSignal.NavigateBack>()
            .map { Unit }

    /**
     * An empty Optional while no priceDelta is known, whether none was requested, the request is
     * still running or the selection went back to the original.
     */
    override fun getConfirmationText(): Observable<Optional<TextRef>> = readyState
        .map { state ->
            optionalOf(state.priceDelta)
                .map { price ->
                    if (price.money.isZero) {
                        // A zero delta shows the plain confirm label with no amount.
                        TextRef.stringRes(R.string.common_confirm)
                    } else {
                        // A positive amount gets an explicit plus, so a delta of 5 reads as the
                        // confirm label, then "+" and the formatted 5. A negative amount is placed
                        // after the label without an added sign.
                        TextRef.string(
                            if (price.money.value > 0) "%s +%s" else "%s %s",
                            TextRef.stringRes(R.string.common_confirm),
                            formatMoneyAction(price.money, price.isEstimate)
                        )
                    }
                }
        }.distinctUntilChanged()

    /**
     * startWith(true) shows loading until the first Ready state arrives.
     */
    override fun getLoadingVisible(): Observable<Boolean> = readyState
        .map { it.loading }
        .startWith(true)

    override fun onClickEvent(clickEvent: ClickEvent) {
        // Only PassengerSelectionClickEvent is handled, and any other ClickEvent fails the cast.
        knot.change.accept(
            when (val event = clickEvent as PassengerSelectionClickEvent) {
                is PassengerSelectionClickEvent.Delete -> Change.DeletePassenger(event.index)
                is PassengerSelectionClickEvent.Edit -> Change.EditPassenger(event.index)
            }
        )
    }

    /**
     * Called with the add dialog's result and turned into PassengerAdded.
     */
    override fun addPassenger(passenger: Passenger) {
        knot.change.accept(Change.PassengerAdded(passenger))
    }

    /**
     * Called with the edit dialog's result, and the index must still match a passenger.
     */
    override fun replacePassenger(index: Int, modifiedPassenger: Passenger) {
        knot.change.accept(Change.PassengerReplaced(index, modifiedPassenger))
    }

    /**
     * The reducer decides whether to add a default passenger or open the add dialog.
     */
    override fun onAddPassengerClicked() {
        knot.change.accept(Change.AddPassenger)
    }

    /**
     * Handled only in Ready, where it starts the update request and sets loading.
     */
    override fun onConfirmed() {
        knot.change.accept(
            Change.Confirm
        )
    }

    /**
     * Goes straight to eventPublisher without the knot, so leaving does not change state and does
     * not wait for any running request.
     */
    override fun onBackPressed() {
        eventPublisher.accept(ExistingRideSignal.NavigateBack)
    }

    private sealed class State {
        /**
         * Before the ride and its product are both known.
         */
        object Initial : State()

        /**
         * ride is private, so the rest of the class sees the ride only through the values derived
         * below and through product.
         */
        data class Ready(
            private val ride: ApiRideResponse,
            val product: ApiProduct,
            val passengers: List<Passenger>,
            val priceDelta: Price? = null,
            val loading: Boolean = false
        ) : State() {
            val rideVersion: Int = ride.version
            /**
             * Checked when Ready is built, so a ride without a fare makes the reducer throw, not
             * only the later Confirm.
             */
            val fare: ApiFare = ride.fare ?: throw IllegalArgumentException("fare may not be null")
            /**
             * Serves as the baseline for reducePassengerUpdate and is rebuilt from each new ride,
             * including the one returned after a successful update.
             */
            val originalPassengers: List<Passenger> = ride.passengers.map { it.toPassenger() }
        }
    }
}
