/*
 * Splits the ride-creation view model into delegates that share one CompositeKnot<State>. Most
 * delegates that implement PrimeRegistrar add private change types, reducers and action handlers
 * to that knot in registerPrime; the others only derive Rx streams from its state or pass event
 * queues through. A UI call becomes a change accepted by knot.change. A reducer turns it into a
 * new State and sometimes an Action, and action handlers run side effects whose results come back
 * as further changes. The Dagger modules at the end bind the default classes to their interfaces
 * or into the PrimeRegistrar set.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates

import com.dormeria.R
import com.dormeria.api.service.Result
import com.dormeria.api.service.message
import com.dormeria.dagger.ComputationScheduler
import com.dormeria.domain.map.models.BoundingBox
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.domain.ride.models.creation.Setting
import com.dormeria.domain.ride.models.toConstraints
import com.dormeria.feature.ride.creation.DialogData
import com.dormeria.feature.ride.creation.DialogEvent
import com.dormeria.feature.ride.creation.IOKI_HQ
import com.dormeria.feature.ride.creation.RideCreationScope
import com.dormeria.feature.ride.creation.actions.AreaContainsPointAction
import com.dormeria.feature.ride.creation.actions.ConfigureTimePickerAction
import com.dormeria.feature.ride.creation.actions.CreateBookingOptionsAction
import com.dormeria.feature.ride.creation.actions.CreateRideAction
import com.dormeria.feature.ride.creation.actions.FormatBookingTimeAction
import com.dormeria.feature.ride.creation.actions.GetUserLocationAction
import com.dormeria.feature.ride.creation.actions.InquireRideAction
import com.dormeria.feature.ride.creation.actions.RECOMMENDED_ZOOM
import com.dormeria.feature.ride.creation.actions.ReverseGeocodeAction
import com.dormeria.feature.ride.creation.actions.SaveDefaultPassengerAction
import com.dormeria.feature.ride.creation.actions.SetTicketReminderSeenAction
import com.dormeria.feature.ride.creation.actions.ShouldShowPaymentMethodReminderAction
import com.dormeria.feature.ride.creation.actions.ShouldShowTicketReminderAction
import com.dormeria.feature.ride.creation.actions.ValidateBookingTimeAction
import com.dormeria.feature.ride.creation.domain.BookingOptions
import com.dormeria.feature.ride.creation.domain.Location
import com.dormeria.feature.ride.creation.domain.MapMovement
import com.dormeria.feature.ride.creation.domain.MapViewport
import com.dormeria.feature.ride.creation.domain.State
import com.dormeria.feature.ride.creation.domain.Step
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.BottomSheetContent
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.FixedStationBottomSheetContent
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.LocationSelectionBottomSheetContent
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.OptionsBottomSheetContent
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.TimeSelectionBottomSheetContent
import com.dormeria.feature.ride.creation.utils.map
import com.dormeria.feature.ride.creation.utils.toBoundingBox
import com.dormeria.feature.ride.creation.viewmodel.Action
import com.dormeria.lib.event.EventQueue
import com.dormeria.lib.knot.PrimeRegistrar
import com.dormeria.lib.navigation.drawer.DrawerRepository
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.time.picker.TimePickerConfig
import com.dormeria.plugins.notification.NotificationSender
import com.dormeria.plugins.permission.PermissionRepository
import com.dormeria.plugins.servicearea.ServiceAreaCreator
import com.dormeria.textref.TextRef
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import de.halfbit.knot.CompositeKnot
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.toOptional

/**
 * Emits only Ready states, so every stream built on it stays silent while the state is any other
 * kind.
 */
internal val CompositeKnot<State>.ready get() = state.ofType<State.Ready>()

/**
 * Takes the first value of the state stream and blocks the calling thread until one exists; used
 * here for one-off reads from UI calls instead of subscriptions.
 */
internal val CompositeKnot<State>.current: State get() = state.blockingFirst()

/**
 * True when the product has at least one fixed station; the step-navigation calls below take it as
 * their only argument.
 */
private val State.Ready.hasStations get() = product.fixedStations.isNotEmpty()

internal interface TimeSelectionDelegate {
    val isPrebookingAvailable: Observable<Boolean>
    val actionShowTimePicker: Observable<TimePickerConfig>
    fun onNowClicked()
    fun onLaterClicked()
    fun onTimeSelected(bookingTime: BookingTime)
}

/** The origin step then starts at the user's location if there is no origin. */
@RideCreationScope
internal class DefaultTimeSelectionDelegate @Inject constructor(
    private val knot: CompositeKnot<State>,
    private val configureTimePickerAction: ConfigureTimePickerAction,
) : TimeSelectionDelegate, PrimeRegistrar<State> {
    /**
     * Private, so only this delegate can produce it, and the reducer below handles nothing else.
     */
    private data class TimeSelected(val bookingTime: BookingTime)

    /**
     * True exactly when the product's ride options carry a non-null preBookingThreshold.
     */
    override val isPrebookingAvailable = knot.ready.map { it.product.rideOptions.preBookingThreshold != null }.distinctUntilChanged()
    /**
     * A PublishSubject does not replay, so a click while nothing is subscribed is lost.
     */
    override val actionShowTimePicker = PublishSubject.create<TimePickerConfig>()

    override fun onNowClicked() = onTimeSelected(BookingTime.DepartNow)

    override fun onLaterClicked() {
        // Ignores the click unless the state is Ready, and passes the step's current booking time
        // (null if none was set) so an earlier choice reaches ConfigureTimePickerAction.
        val state = knot.current as? State.Ready ?: return
        actionShowTimePicker.onNext(configureTimePickerAction(state.product, state.step.bookingTime?.value))
    }

    /**
     * Goes through the knot instead of changing state here, so the reducer works on the latest
     * state.
     */
    override fun onTimeSelected(bookingTime: BookingTime) = knot.change.accept(TimeSelected(bookingTime))

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<TimeSelected, Action> {
            changes {
                reduce<TimeSelected> { change ->
                    withStep {
                        // A time that arrives when the step is not TIME leaves the step unchanged.
                        if (step.kind != Step.Kind.TIME) return@withStep step
                        // With neither an origin nor a known user location, origin stays null.
                        // Example: no origin and userLocation p gives
                        // Setting.Suggested(Location.Point(p)).
                        val origin = step.origin ?: userLocation?.let { Setting.Suggested(Location.Point(it)) }
                        // copy is applied to the step returned by next, so the new step carries
                        // the confirmed time and the origin worked out above.
                        step.next(hasStations).copy(bookingTime = Setting.Confirmed(change.bookingTime), origin = origin)
                    }.only
                }
            }
        }
    }
}

/**
 * Serializable, so the search bounds can be passed where serialized values are required.
 */
internal data class SearchArgs(val bounds: BoundingBox) : Serializable

@RideCreationScope
internal class DefaultLocationSelectionDelegate @Inject constructor(
    private val knot: CompositeKnot<State>,
    private val areaContainsPointAction: AreaContainsPointAction,
) : LocationSelectionDelegate, PrimeRegistrar<State> {
    /**
     * Selected stores a location on the current step; Confirmed advances to the next step.
     */
    private sealed class Change {
        data class Selected(val location: Location.Address) : Change()
        object Confirmed : Change()
    }

    /**
     * Null when the step has no location yet, so the callers compare with true or false to tell
     * "unknown" from "outside".
     */
    private val State.Ready.isInArea get() = step.location?.let { areaContainsPointAction(product, it.value.point) }

    /**
     * Needs a location known to be inside the area and a map at rest; a null isInArea or a
     * dragging or animating map disables the button.
     */
    override val confirmButtonEnabled = knot.ready.map { it.isInArea == true && it.mapMovement == MapMovement.IDLE }.distinctUntilChanged()
    /**
     * Without a location, the text falls back to a prompt string resource.
     */
    override val locationText = knot.ready.map { state ->
        state.step.location?.let { TextRef.string(it.value.text) } ?: TextRef.stringRes(R.string.ride_creation_choose_location)
    }.distinctUntilChanged()
    /**
     * Red only when the location is known to be outside; no location (null) stays black.
     */
    override val locationTextColor = knot.ready.map {
        if (it.isInArea == false) android.R.color.holo_red_dark else android.R.color.black
    }.distinctUntilChanged()
    override val actionStartSearch = PublishSubject.create<SearchArgs>()

    /**
     * Each fixed station becomes an address at its lat/lng, named after the station; the list is
     * empty when the product has no stations.
     */
    override val stations = knot.ready.map { state -> state.product.fixedStations.map { Location.Address(Point(it.lat, it.lng), it.name) } }
        .distinctUntilChanged()

    override fun onLocationSelected(location: Location.Address) = knot.change.accept(Change.Selected(location))

    /**
     * Does nothing unless Ready; the search is limited to the product's bounding box.
     */
    override fun onSearchClicked() {
        (knot.current as? State.Ready)?.let { actionStartSearch.onNext(SearchArgs(it.product.boundingBox.toBoundingBox())) }
    }

    override fun onLocationConfirmed() = knot.change.accept(Change.Confirmed)

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Change, Action> {
            changes {
                // A picked address is stored as Confirmed, unlike the Suggested points that the
                // map centre and the user location set.
                reduce<Change.Selected> { change -> withStep { step.withLocation(Setting.Confirmed(change.location)) }.only }
                reduce<Change.Confirmed> { withStep { step.next(hasStations) }.only }
            }
        }
    }
}

internal interface BackButtonDelegate {
    val isBackButtonVisible: Observable<Boolean>
    fun onBackButtonClicked()
}

/**
 * Returns true when the press became a Back change, and false when the caller has to handle it.
 */
internal interface BackNavigationDelegate {
    fun onBackPressed(): Boolean
}

@RideCreationScope
internal class DefaultBackButtonDelegate @Inject constructor(
    private val knot: CompositeKnot<State>,
) : BackButtonDelegate, BackNavigationDelegate, PrimeRegistrar<State> {
    /**
     * A change with no data; its only reducer steps back.
     */
    private object Back

    /**
     * False on the TIME step and for any state that is not Ready.
     */
    private val State.canGoBack get() = this is State.Ready && step.kind != Step.Kind.TIME

    /**
     * Reads knot.state, not ready, so non-Ready states emit false and hide the button.
     */
    override val isBackButtonVisible = knot.state.map { it.canGoBack }.distinctUntilChanged()

    override fun onBackButtonClicked() {
        // The Boolean result is dropped, so a click when going back is impossible does nothing.
        onBackPressed()
    }

    /**
     * Accepts Back only if the current state can go back, and returns that check. Example: on the
     * TIME step it returns false and sends no change.
     */
    override fun onBackPressed() = knot.current.canGoBack.also { if (it) knot.change.accept(Back) }

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Back, Action> {
            changes {
                reduce<Back> { withStep { step.previous(hasStations) }.only }
            }
        }
    }
}

internal interface OptionsDelegate {
    val routeText: Observable<TextRef>
    val bookingTimeText: Observable<TextRef>
    val passengersText: Observable<TextRef>
    val isBookingEnabled: Observable<Boolean>
    val actionShowPassengerOptions: Observable<Pair<BookingConstraints, List<Passenger>>>
    fun onPassengersClicked()
    fun onPassengersChanged(passengers: List<Passenger>)
    fun onBookClicked()
}

/** The first passenger becomes the default passenger. */
@RideCreationScope
internal class DefaultOptionsDelegate @Inject constructor(
    private val knot: CompositeKnot<State>,
    private val createRideAction: CreateRideAction,
    private val saveDefaultPassengerAction: SaveDefaultPassengerAction,
    private val formatBookingTimeAction: FormatBookingTimeAction,
    private val navigationEventQueue: EventQueue<Destination>,
    private val snackbarEventQueue: EventQueue<TextRef>,
) : OptionsDelegate, PrimeRegistrar<State> {
    /**
     * Book asks for a booking; Booked reports the outcome of the create-ride call.
     */
    private sealed class Change {
        data class PassengersChanged(val passengers: List<Passenger>) : Change()
        object Book : Change()
        /** [rideId] is null when the booking failed. */
        data class Booked(val rideId: String?) : Change()
    }

    /**
     * The shared source for the option texts; only Ready states on the OPTIONS step pass.
     */
    private val options = knot.ready.filter { it.step.kind == Step.Kind.OPTIONS }
    /**
     * An empty list when the step has no options yet.
     */
    private val State.Ready.passengers get() = step.options?.passengers.orEmpty()
    /**
     * Bookable only with options present, a fare set and no booking in flight. Example: a fare
     * present with booking true gives false.
     */
    private val State.Ready.canBook get() = step.options?.run { fare != null && !booking } == true

    /**
     * A missing origin or destination becomes an empty string, so with only a destination the text
     * starts with the arrow.
     */
    override val routeText = options.map {
        TextRef.string("%s → %s", it.step.origin?.value?.text.orEmpty(), it.step.destination?.value?.text.orEmpty())
    }
    /**
     * Formats in the product's timezone; the booking time passed in may be null.
     */
    override val bookingTimeText = options.map { formatBookingTimeAction(it.step.bookingTime?.value, it.product.timezone) }
    /**
     * The passenger count is the argument of the string resource.
     */
    override val passengersText = options.map { TextRef.stringRes(R.string.ride_creation_passengers, it.passengers.size) }
    override val isBookingEnabled = options.map { it.canBook }.distinctUntilChanged()
    override val actionShowPassengerOptions = PublishSubject.create<Pair<BookingConstraints, List<Passenger>>>()

    override fun onPassengersClicked() {
        val state = knot.current as? State.Ready ?: return
        // Ignored unless Ready; sends the product's ride options as constraints together with the
        // current passenger list.
        actionShowPassengerOptions.onNext(state.product.rideOptions.toConstraints() to state.passengers)
    }

    override fun onPassengersChanged(passengers: List<Passenger>) {
        // The first passenger is saved before the change is accepted; an empty list saves nothing
        // but still reaches the reducer.
        passengers.firstOrNull()?.let { saveDefaultPassengerAction(it) }
        knot.change.accept(Change.PassengersChanged(passengers))
    }

    override fun onBookClicked() = knot.change.accept(Change.Book)

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Change, Action> {
            changes {
                // Builds new BookingOptions from the passengers alone instead of copying the old
                // ones, so fields such as fare and booking take the constructor's values. If that
                // leaves fare null, the verification source passes this state again.
                reduce<Change.PassengersChanged> { change -> withStep { step.copy(options = BookingOptions(change.passengers)) }.only }
                // Books only from a Ready state that canBook. It sets booking to true in the same
                // step that emits Action.Book, so a repeated click finds canBook false and changes
                // nothing.
                reduce<Change.Book> { if (this is State.Ready && canBook) withBooking(true) + Action.Book(product, step) else only }
                // A ride id leads to RideBooked and leaves booking true; a null id clears booking,
                // so canBook can become true again.
                reduce<Change.Booked> { change -> change.rideId?.let { this + Action.RideBooked(it) } ?: withBooking(false).only }
            }
            actions {
                perform<Action.Book> {
                    // With flatMapSingle, every Book action runs its own create-ride call; each
                    // result comes back as a Booked change.
                    flatMapSingle { action ->
                        createRideAction(action.product, action.step).map { result ->
                            if (result is Result.Error) result.message?.let(snackbarEventQueue::post)
                            // A result that is not a Success, or a Success with null data, gives a
                            // null id, which the reducer treats as a failed booking.
                            Change.Booked((result as? Result.Success)?.data?.id)
                        }
                    }
                }
                // DefaultAnnouncementsDelegate also watches this action and sends a notification.
                watch<Action.RideBooked> { navigationEventQueue.post(Destination.Ride.Status(it.rideId, false)) }
            }
        }
    }

    /**
     * A step without options keeps options null, so the booking flag exists only alongside
     * options.
     */
    private fun State.withBooking(booking: Boolean) = withStep { step.copy(options = step.options?.copy(booking = booking)) }
}

/** Checks the ride of the options step until the inquiry gives it a fare. */
@RideCreationScope
internal class DefaultVerificationDelegate @Inject constructor(
    private val inquireRideAction: InquireRideAction,
    private val areaContainsPointAction: AreaContainsPointAction,
    private val validateBookingTimeAction: ValidateBookingTimeAction,
    private val createBookingOptionsAction: CreateBookingOptionsAction,
    private val snackbarEventQueue: EventQueue<TextRef>,
    @ComputationScheduler private val computationScheduler: Scheduler,
) : PrimeRegistrar<State> {
    /**
     * Carries the step as it was when verification began, so the reducer can tell whether the
     * result still applies.
     */
    private data class Verified(val step: Step, val options: BookingOptions)

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Verified, Action> {
            events {
                source {
                    // Only OPTIONS steps that still lack a fare start a check; once a fare is set,
                    // the filter stops further inquiries.
                    knot.ready
                        .filter { it.step.kind == Step.Kind.OPTIONS && it.step.options?.fare == null }
                        .distinctUntilChanged()
                        .debounce(200, TimeUnit.MILLISECONDS, computationScheduler)
                        .switchMapMaybe { verify(it) }
                }
            }
            changes {
                // Applies the options only if the step still equals the verified one; a result for
                // a step the user has changed since is discarded.
                reduce<Verified> { change -> withStep { if (step == change.step) step.copy(options = change.options) else step }.only }
            }
        }
    }

    private fun verify(state: State.Ready): Maybe<Verified> {
        val step = state.step
        // Without options, this pass only creates options from the product's constraints and skips
        // the area, time and inquiry checks. If the new options lack a fare, the resulting state
        // passes the filter and gets the full check.
        val options = step.options ?: return Maybe.just(Verified(step, createBookingOptionsAction(state.product.rideOptions.toConstraints())))
        // The else branch returns from verify directly, so problem only ever holds the area or the
        // time resource. The area is checked first, so a step that fails both reports only the
        // area problem.
        val problem = when {
            // listOfNotNull skips a missing origin or destination, so only the locations that are
            // set are tested.
            listOfNotNull(step.origin, step.destination).any { !areaContainsPointAction(state.product, it.value.point) } ->
                R.string.ride_creation_outside_area
            // A null booking time is passed to the validator unchanged.
            !validateBookingTimeAction(step.bookingTime?.value) -> R.string.time_picker_in_past
            else -> return inquireRideAction(state.product, step).map { result ->
                if (result is Result.Error) result.message?.let(snackbarEventQueue::post)
                // A failed inquiry still produces Verified, with fare null, and posts the error
                // message if there is one.
                Verified(step, options.copy(fare = (result as? Result.Success)?.data))
            }.toMaybe()
        }
        // Reached only for an area or time problem; the empty Maybe leaves the state untouched.
        snackbarEventQueue.post(TextRef.stringRes(problem))
        return Maybe.empty()
    }
}

/** A map at rest makes its centre the location of the step. */
@RideCreationScope
internal class DefaultMapDelegate @Inject constructor(
    private val knot: CompositeKnot<State>,
) : MapDelegate, PrimeRegistrar<State> {
    /**
     * Moving records dragging or animating; Idle carries the viewport the map settled on.
     */
    private sealed class Change {
        data class Moving(val movement: MapMovement) : Change()
        data class Idle(val mapViewport: MapViewport.CenterOnPoint) : Change()
    }

    override fun onMapDragging() = knot.change.accept(Change.Moving(MapMovement.DRAGGING))

    override fun onMapAnimating() = knot.change.accept(Change.Moving(MapMovement.ANIMATING))

    override fun onMapIdle(mapViewport: MapViewport.CenterOnPoint) = knot.change.accept(Change.Idle(mapViewport))

    /**
     * Repeats are dropped, so storing the viewport the map already shows emits nothing new.
     */
    override val mapViewport = knot.ready.map { it.step.mapViewport }.distinctUntilChanged()
    /**
     * A synchronous read; outside Ready it falls back to a fixed viewport built from two imported
     * constants.
     */
    override val currentMapViewport: MapViewport
        get() = (knot.current as? State.Ready)?.step?.mapViewport ?: MapViewport.CenterOnPoint(IOKI_HQ, RECOMMENDED_ZOOM)
    /**
     * Dragging is allowed only while a Ready state is on the ORIGIN or DESTINATION step.
     */
    override val isMapDraggingEnabled =
        knot.state.map { it is State.Ready && (it.step.kind == Step.Kind.ORIGIN || it.step.kind == Step.Kind.DESTINATION) }.distinctUntilChanged()

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Change, Action> {
            changes {
                // Changes only the movement; the step is untouched while the map moves.
                reduce<Change.Moving> { change -> with(mapMovement = change.movement).only }
                reduce<Change.Idle> { change ->
                    with(mapMovement = MapMovement.IDLE).withStep {
                        // The settled centre becomes a Suggested point location, and the viewport
                        // is stored for mapViewport. DefaultReverseGeocodingDelegate later
                        // replaces such points with addresses.
                        step.withLocation(Setting.Suggested(Location.Point(change.mapViewport.point))).copy(mapViewport = change.mapViewport)
                    }.only
                }
            }
        }
    }
}

internal interface MarkerDelegate {
    /** Each location, and whether it is in the service area. */
    val markers: Observable<List<Pair<Point, Boolean>>>
}

@RideCreationScope
internal class DefaultMarkerDelegate @Inject constructor(
    knot: CompositeKnot<State>,
    areaContainsPointAction: AreaContainsPointAction,
) : MarkerDelegate {
    /**
     * Origin first, then destination, skipping missing ones, so zero to two markers. Example: only
     * an origin outside the area gives [(p, false)].
     */
    override val markers = knot.ready.map { state ->
        listOfNotNull(state.step.origin, state.step.destination)
            .map { it.value.point to areaContainsPointAction(state.product, it.value.point) }
    }.distinctUntilChanged()
}

internal interface ServiceAreaDelegate {
    val serviceArea: Observable<List<Point>>
}

@RideCreationScope
internal class DefaultServiceAreaDelegate @Inject constructor(
    knot: CompositeKnot<State>,
    serviceAreaCreator: ServiceAreaCreator,
) : ServiceAreaDelegate {
    /**
     * Rebuilt on every Ready emission; an area equal to the previous one is dropped.
     */
    override val serviceArea =
        knot.ready.map { serviceAreaCreator.createServiceArea(it.product) }.distinctUntilChanged()
}

internal interface UserLocationDelegate {
    val userLocation: Observable<Optional<Point>>
}

@RideCreationScope
internal class DefaultUserLocationDelegate @Inject constructor(
    knot: CompositeKnot<State>,
    private val getUserLocationAction: GetUserLocationAction,
) : UserLocationDelegate, PrimeRegistrar<State> {
    private data class Located(val point: Point)

    /**
     * Reads knot.state, so it reports before the state is Ready. Optional wraps a missing location
     * because RxJava 2 streams cannot carry null.
     */
    override val userLocation = knot.state.map { it.userLocation.toOptional() }.distinctUntilChanged()

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Located, Action> {
            changes {
                // Stores the fix as userLocation and also hands it to step.withLocation as a
                // Suggested point.
                reduce<Located> { change ->
                    with(userLocation = change.point).withStep { step.withLocation(Setting.Suggested(Location.Point(change.point))) }.only
                }
            }
            actions {
                // switchMapMaybe drops a lookup still pending when a new LocateUser arrives; a
                // Maybe that ends empty yields no Located.
                perform<Action.LocateUser> { switchMapMaybe { getUserLocationAction() }.map(::Located) }
            }
        }
    }
}

internal interface MyLocationButtonDelegate {
    fun onMyLocationClicked()
}

@RideCreationScope
internal class DefaultMyLocationButtonDelegate @Inject constructor(
    private val knot: CompositeKnot<State>,
) : MyLocationButtonDelegate, PrimeRegistrar<State> {
    private object Clicked

    override fun onMyLocationClicked() = knot.change.accept(Clicked)

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Clicked, Action> {
            changes {
                // Only an explicit true counts as granted; any other value emits
                // RequestLocationPermission instead of LocateUser.
                reduce<Clicked> { this + if (locationPermission == true) Action.LocateUser else Action.RequestLocationPermission }
            }
        }
    }
}

internal interface LocationPermissionDelegate {
    val actionRequestLocationPermission: Observable<Unit>
    fun onLocationPermissionResult(granted: Boolean)
}

@RideCreationScope
internal class DefaultLocationPermissionDelegate @Inject constructor(
    private val permissionRepository: PermissionRepository,
    private val snackbarEventQueue: EventQueue<TextRef>,
    disposables: CompositeDisposable,
) : LocationPermissionDelegate, PrimeRegistrar<State> {
    /** [asked]: the user answered a request for it. */
    private data class PermissionChecked(val granted: Boolean, val asked: Boolean)

    /**
     * Set in registerPrime; calling onLocationPermissionResult before that throws, because the
     * lateinit property is still unset.
     */
    private lateinit var knot: CompositeKnot<State>

    /**
     * Emits when the RequestLocationPermission action is watched below; the answer is expected
     * back through onLocationPermissionResult.
     */
    override val actionRequestLocationPermission = PublishSubject.create<Unit>()

    override fun onLocationPermissionResult(granted: Boolean) {
        /**
         * A denial also posts a snackbar, before the state records it.
         */
        if (!granted) snackbarEventQueue.post(TextRef.stringRes(R.string.ride_creation_location_permission_denied))
        knot.change.accept(PermissionChecked(granted, true))
    }

    override fun registerPrime(knot: CompositeKnot<State>) {
        this.knot = knot
        knot.registerPrime<PermissionChecked, Action> {
            events {
                // Checks the permission on each subscription of the source. asked is false, so a
                // grant found here stores the flag without starting a location lookup.
                source { Observable.fromCallable { PermissionChecked(permissionRepository.isLocationPermissionGranted(), false) } }
            }
            changes {
                reduce<PermissionChecked> { change ->
                    val state = with(locationPermission = change.granted)
                    // Only a grant the user has just given leads to LocateUser. Example:
                    // PermissionChecked(true, false) stores the flag and nothing else.
                    if (change.granted && change.asked) state + Action.LocateUser else state.only
                }
            }
            actions {
                // The reducer in DefaultMyLocationButtonDelegate emits this action; here it
                // becomes a UI event.
                watch<Action.RequestLocationPermission> { actionRequestLocationPermission.onNext(Unit) }
            }
        }
    }
}

/** Replaces the points among origin and destination with their addresses. */
@RideCreationScope
internal class DefaultReverseGeocodingDelegate @Inject constructor(
    private val reverseGeocodeAction: ReverseGeocodeAction,
    @ComputationScheduler private val computationScheduler: Scheduler,
) : PrimeRegistrar<State> {
    private data class Geocoded(val address: Location.Address)

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Geocoded, Action> {
            events {
                source {
                    knot.ready
                        .map { listOfNotNull(it.step.origin?.value, it.step.destination?.value).filterIsInstance<Location.Point>() }
                        .distinctUntilChanged()
                        .debounce(100, TimeUnit.MILLISECONDS, computationScheduler)
                        .switchMap { points -> Observable.fromIterable(points).concatMapSingle { reverseGeocodeAction(it.point) } }
                        .map(::Geocoded)
                }
            }
            changes {
                reduce<Geocoded> { change ->
                    fun Setting<Location>.resolved() = if (value == Location.Point(change.address.point)) map { change.address } else this
                    withStep { step.copy(origin = step.origin?.resolved(), destination = step.destination?.resolved()) }.only
                }
            }
        }
    }
}

internal interface SnackbarDelegate {
    val snackbars: Observable<TextRef>
}

@RideCreationScope
internal class DefaultSnackbarDelegate @Inject constructor(snackbarEventQueue: EventQueue<TextRef>) : SnackbarDelegate {
    /**
     * Passes the injected queue's events through unchanged.
     */
    override val snackbars = snackbarEventQueue.events
}

internal interface NavigateDelegate {
    val navigation: Observable<Destination>
}

@RideCreationScope
internal class DefaultNavigateDelegate @Inject constructor(navigationEventQueue: EventQueue<Destination>) : NavigateDelegate {
    override val navigation = navigationEventQueue.events
}

internal interface DialogDelegate {
    val dialogs: Observable<DialogData<DialogEvent>>
}

@RideCreationScope
internal class DefaultDialogDelegate @Inject constructor(dialogEventQueue: EventQueue<DialogData<DialogEvent>>) : DialogDelegate {
    override val dialogs = dialogEventQueue.events
}

internal interface MenuIconDelegate {
    fun onMenuClicked()
}

@RideCreationScope
internal class DefaultMenuIconDelegate @Inject constructor(private val drawerRepository: DrawerRepository) : MenuIconDelegate {
    /**
     * Opens the drawer through the repository and sends nothing to the knot.
     */
    override fun onMenuClicked() = drawerRepository.open()
}

internal interface BottomSheetDelegate {
    val content: Observable<BottomSheetContent>
}

@RideCreationScope
internal class DefaultBottomSheetDelegate @Inject constructor(
    knot: CompositeKnot<State>,
    timeSelectionContent: Provider<TimeSelectionBottomSheetContent>,
    @Named("origin") originContent: Provider<LocationSelectionBottomSheetContent>,
    @Named("destination") destinationContent: Provider<LocationSelectionBottomSheetContent>,
    fixedStationContent: Provider<FixedStationBottomSheetContent>,
    optionsContent: Provider<OptionsBottomSheetContent>,
) : BottomSheetDelegate {
    /**
     * distinctUntilChanged compares providers before get() runs, so content is requested only when
     * the step kind maps to a different provider.
     */
    override val content = knot.ready.map {
        // The when has no else, so a new Step.Kind fails to compile here until it is mapped.
        when (it.step.kind) {
            Step.Kind.TIME -> timeSelectionContent
            Step.Kind.ORIGIN -> originContent
            Step.Kind.DESTINATION -> destinationContent
            Step.Kind.FIXED_STATION -> fixedStationContent
            Step.Kind.OPTIONS -> optionsContent
        }
    }.distinctUntilChanged().map { it.get() }
}

internal interface TicketReminderDelegate

@RideCreationScope
internal class DefaultTicketReminderDelegate @Inject constructor(
    private val knot: CompositeKnot<State>,
    private val shouldShowTicketReminderAction: ShouldShowTicketReminderAction,
    private val setTicketReminderSeenAction: SetTicketReminderSeenAction,
    private val dialogEventQueue: EventQueue<DialogData<DialogEvent>>,
    private val disposables: CompositeDisposable,
) : TicketReminderDelegate, PrimeRegistrar<State> {
    override fun registerPrime(knot: CompositeKnot<State>) {
        // Sends no change or action to the knot. Instead it subscribes to the constructor's knot
        // each time registerPrime runs, and the subscription is kept in disposables.
        disposables += this.knot.ready.subscribe { state ->
            val options = state.step.options.takeIf { state.step.kind == Step.Kind.OPTIONS } ?: return@subscribe
            // Evaluated for every qualifying emission; when it is true, the reminder is marked
            // seen and then a dialog with a single OK button is posted.
            if (shouldShowTicketReminderAction(state.product.rideOptions.toConstraints(), options)) {
                setTicketReminderSeenAction()
                dialogEventQueue.post(
                    DialogData(R.string.ride_creation_ticket_reminder_title, R.string.ride_creation_ticket_reminder_message, R.string.common_ok)
                )
            }
        }
    }
}

internal interface PaymentMethodReminderDelegate {
    fun onDialogEvent(event: DialogEvent)
}

@RideCreationScope
internal class DefaultPaymentMethodReminderDelegate @Inject constructor(
    knot: CompositeKnot<State>,
    shouldShowPaymentMethodReminderAction: ShouldShowPaymentMethodReminderAction,
    private val navigationEventQueue: EventQueue<Destination>,
    dialogEventQueue: EventQueue<DialogData<DialogEvent>>,
    disposables: CompositeDisposable,
) : PaymentMethodReminderDelegate {
    init {
        // Runs from construction, not from registerPrime. take(1) keeps the first Ready state on
        // the OPTIONS step, so the action is asked at most once for each instance.
        disposables += knot.ready.filter { it.step.kind == Step.Kind.OPTIONS }.take(1)
            .flatMapSingle { shouldShowPaymentMethodReminderAction() }
            .filter { it }
            .subscribe {
                dialogEventQueue.post(
                    DialogData(
                        R.string.ride_creation_payment_reminder_title,
                        R.string.ride_creation_payment_reminder_message,
                        R.string.ride_creation_add_payment_method,
                        DialogEvent.ADD_PAYMENT_METHOD,
                    )
                )
            }
    }

    /**
     * An expression body with no else, so a new DialogEvent value needs a branch here before it
     * compiles.
     */
    override fun onDialogEvent(event: DialogEvent) = when (event) {
        DialogEvent.ADD_PAYMENT_METHOD -> navigationEventQueue.post(Destination.Payment.Overview)
    }
}

@RideCreationScope
internal class DefaultAnnouncementsDelegate @Inject constructor(
    private val notificationSender: NotificationSender,
) : PrimeRegistrar<State> {
    override fun registerPrime(knot: CompositeKnot<State>) {
        // Unit as the change type: this prime adds no reducers, only an action watcher.
        knot.registerPrime<Unit, Action> {
            actions {
                watch<Action.RideBooked> {
                    // Passes the app name and the booking-confirmed text to NotificationSender.
                    notificationSender.send(TextRef.stringRes(R.string.app_name), TextRef.stringRes(R.string.booked_rides_booking_confirmed))
                }
            }
        }
    }
}

@Module
internal interface AnnouncementsDelegateModule {
    @Binds @IntoSet fun bindPrime(delegate: DefaultAnnouncementsDelegate): PrimeRegistrar<State>
}

@Module
internal interface BottomSheetDelegateModule {
    @Binds fun bind(delegate: DefaultBottomSheetDelegate): BottomSheetDelegate
}

@Module
internal interface LocationPermissionDelegateModule {
    /**
     * Both bindings must resolve to one instance, because the knot set in registerPrime is what
     * onLocationPermissionResult uses.
     */
    @Binds fun bind(delegate: DefaultLocationPermissionDelegate): LocationPermissionDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultLocationPermissionDelegate): PrimeRegistrar<State>
}

@Module
internal interface OptionsDelegateModule {
    @Binds fun bind(delegate: DefaultOptionsDelegate): OptionsDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultOptionsDelegate): PrimeRegistrar<State>
}

@Module
internal interface ReverseGeocodingDelegateModule {
    @Binds @IntoSet fun bindPrime(delegate: DefaultReverseGeocodingDelegate): PrimeRegistrar<State>
}

@Module
internal interface MapDelegateModule {
    @Binds fun bind(delegate: DefaultMapDelegate): MapDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultMapDelegate): PrimeRegistrar<State>
}

@Module
internal interface MarkerDelegateModule {
    @Binds fun bind(delegate: DefaultMarkerDelegate): MarkerDelegate
}

@Module
internal interface MenuIconDelegateModule {
    @Binds fun bind(delegate: DefaultMenuIconDelegate): MenuIconDelegate
}

@Module
internal interface MyLocationButtonDelegateModule {
    @Binds fun bind(delegate: DefaultMyLocationButtonDelegate): MyLocationButtonDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultMyLocationButtonDelegate): PrimeRegistrar<State>
}

@Module
internal interface BackButtonDelegateModule {
    /**
     * The class is scoped, so all three bindings resolve to one instance within a scope, and the
     * button and the back press share it.
     */
    @Binds fun bind(delegate: DefaultBackButtonDelegate): BackButtonDelegate
    @Binds fun bindBackNavigation(delegate: DefaultBackButtonDelegate): BackNavigationDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultBackButtonDelegate): PrimeRegistrar<State>
}

@Module
internal interface NavigateDelegateModule {
    @Binds fun bind(delegate: DefaultNavigateDelegate): NavigateDelegate
}

@Module
internal interface ProductDelegateModule {
    @Binds @IntoSet fun bindPrime(delegate: DefaultProductDelegate): PrimeRegistrar<State>
}

@Module
internal interface ServiceAreaDelegateModule {
    @Binds fun bind(delegate: DefaultServiceAreaDelegate): ServiceAreaDelegate
}

@Module
internal interface SnackbarDelegateModule {
    @Binds fun bind(delegate: DefaultSnackbarDelegate): SnackbarDelegate
}

@Module
internal interface DialogDelegateModule {
    @Binds fun bind(delegate: DefaultDialogDelegate): DialogDelegate
}

@Module
internal interface TimeSelectionDelegateModule {
    @Binds fun bind(delegate: DefaultTimeSelectionDelegate): TimeSelectionDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultTimeSelectionDelegate): PrimeRegistrar<State>
}

@Module
internal interface LocationSelectionDelegateModule {
    @Binds fun bind(delegate: DefaultLocationSelectionDelegate): LocationSelectionDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultLocationSelectionDelegate): PrimeRegistrar<State>
}

@Module
internal interface UserLocationDelegateModule {
    @Binds fun bind(delegate: DefaultUserLocationDelegate): UserLocationDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultUserLocationDelegate): PrimeRegistrar<State>
}

@Module
internal interface VerificationDelegateModule {
    @Binds @IntoSet fun bindPrime(delegate: DefaultVerificationDelegate): PrimeRegistrar<State>
}

@Module
internal interface PaymentMethodReminderDelegateModule {
    /**
     * Bound only to its interface: it does not implement PrimeRegistrar and subscribes in its
     * constructor.
     */
    @Binds fun bind(delegate: DefaultPaymentMethodReminderDelegate): PaymentMethodReminderDelegate
}

@Module
internal interface TicketReminderDelegateModule {
    @Binds fun bind(delegate: DefaultTicketReminderDelegate): TicketReminderDelegate
    @Binds @IntoSet fun bindPrime(delegate: DefaultTicketReminderDelegate): PrimeRegistrar<State>
}
