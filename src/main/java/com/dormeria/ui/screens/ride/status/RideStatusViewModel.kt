/*
 * Turns one ride's updates and the product list into the status screen's streams. The ride from
 * the ride observer is joined with its product and shared. State maps that pair to a Mappable
 * State on each one-minute tick, and passenger options, station schedules and rating criteria
 * derive from it. Each shared stream connects on its first subscriber and adds its connection to
 * the injected disposables. It keeps running after its subscribers leave, until those disposables
 * are cleared.
 */
package com.dormeria.ui.screens.ride.status

import android.content.res.Resources
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.service.IokiService
import com.dormeria.dagger.ComputationScheduler
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.domain.ride.models.toConstraints
import com.dormeria.domain.ride.models.toPassenger
import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.plugins.ride.RideObserver
import com.dormeria.textref.TextRef
import com.dormeria.ui.formatters.address.AddressFormatter
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.formatters.time.TimeRangeFormatter
import com.dormeria.ui.screens.ride.rating.GetRatingCriteriaAction
import com.dormeria.ui.screens.ride.station.schedules.DefaultLoadStationSchedulesAction
import com.dormeria.ui.screens.ride.station.schedules.ScheduleItem
import com.dormeria.ui.screens.ride.station.schedules.createKnot
import com.dormeria.ui.screens.ride.station.schedules.toSchedulesList
import com.dormeria.ui.screens.ride.status.delegates.isPublicTransportScheduleVisible
import com.dormeria.ui.screens.ride.status.model.RideMode
import com.dormeria.ui.screens.ride.status.model.RideStatus
import com.dormeria.ui.screens.ride.status.model.State
import com.dormeria.ui.screens.ride.status.model.toRideStatus
import com.dormeria.ui.screens.ride.status.model.toState
import com.dormeria.utils.datetime.TimeProvider
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import se.gustavkarlsson.koptional.Absent
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.toOptional

/**
 * The status screen of one ride: the ride as the backend reports it (polled), mapped for the
 * delegates. Its streams run while the screen's holder lives ([disposables]).
 */
@RideStatusScope
internal class RideStatusViewModel @Inject constructor(
    private val rideId: String,
    private val rideMode: RideMode,
    disposables: CompositeDisposable,
    private val rideObserver: RideObserver,
    private val getAllProductsAction: GetAllProductsAction,
    private val getRatingCriteriaAction: GetRatingCriteriaAction,
    private val iokiService: IokiService,
    private val timeProvider: TimeProvider,
    private val resources: Resources,
    private val timeFormatter: TimeFormatter,
    private val timeRangeFormatter: TimeRangeFormatter,
    private val addressFormatter: AddressFormatter,
    @ComputationScheduler computationScheduler: Scheduler,
) {
    /**
     * Emits nothing until both the ride and the product result have emitted once, then emits again
     * when either changes. A failed product load or an unknown product id gives a null product.
     * replay(1) hands the latest pair to each later subscriber at once.
     */
    private val rideWithProduct: Observable<Pair<ApiRideResponse, ApiProduct?>> = Observable.combineLatest(
        rideObserver.observeRide(rideId),
        getAllProductsAction().toObservable(),
        BiFunction { ride, result ->
            ride to (result as? GetAllProductsAction.Result.Success)?.products?.find { it.id == ride.productId }
        },
    ).replay(1).autoConnect(1) { disposables.add(it) }

    /**
     * The screen's state on the main thread, again every minute for the minute counts. No delegate
     * of this screen formats money or payment methods.
     */
    val state: Observable<Mappable<State>> = Observable.combineLatest(
        rideWithProduct,
        Observable.interval(0, 1, TimeUnit.MINUTES, computationScheduler),
        BiFunction { (ride, product): Pair<ApiRideResponse, ApiProduct?>, _: Long ->
            Mappable(ride.toState(product), timeProvider.now(), resources, timeFormatter, timeRangeFormatter, addressFormatter, null, null)
        },
    ).observeOn(AndroidSchedulers.mainThread()).replay(1).autoConnect(1) { disposables.add(it) }

    /**
     * What the passengers screen opens with, for a future ride not opened from the bookings.
     */
    val passengerOptions: Observable<Optional<Pair<BookingConstraints, List<Passenger>>>> = rideWithProduct.map { (ride, product) ->
        if (rideMode == RideMode.Active && ride.toRideStatus() == RideStatus.Booked.Future && product != null) {
            (product.rideOptions.toConstraints() to ride.passengers.map { it.toPassenger() }).toOptional()
        } else {
            // Also absent while the product is unknown, for a historical ride, and for any status
            // other than a future booking.
            Absent
        }
    }

    /**
     * Error texts from the station schedule loads. As a PublishSubject, it delivers each error
     * only to the subscribers present when it occurs.
     */
    val scheduleErrors: PublishSubject<TextRef> = PublishSubject.create()

    /**
     * The drop-off time and the departures there while the drop-off station's schedule is visible.
     */
    val stationSchedules: Observable<Optional<Pair<String?, List<ScheduleItem>>>> = state
        .map { (it.value as? State.Ready)?.visibleStation(it.now).toOptional() }
        .distinctUntilChanged()
        .switchMap { station ->
            val (stationId, timezone) = station.value ?: return@switchMap Observable.just(Absent)
            // A new load action and Knot are built only when the visible station or its timezone
            // changes. distinctUntilChanged drops the repeats that each minute's state brings.
            val loadAction = DefaultLoadStationSchedulesAction(iokiService, stationId, timezone)
            val knot = createKnot(getAllProductsAction, loadAction, scheduleErrors, rideObserver, timeFormatter, timeRangeFormatter, rideId)
            // doFinally disposes the Knot when switchMap moves to another station or the
            // subscriber leaves, so an earlier station's Knot does not keep loading.
            knot.state.map { (it.dropOffTime to it.toSchedulesList(timeFormatter)).toOptional() }.doFinally(knot::dispose)
        }

    /**
     * The criteria a finished, unrated, rateable ride can be rated on.
     */
    val ratingCriteria: Observable<Optional<GetRatingCriteriaAction.Result>> = state
        .map { (it.value as? State.Ready)?.rideStatus == RideStatus.Booked.Finished.Unrated(rateable = true) }
        .distinctUntilChanged()
        .switchMap { rateable ->
            if (rateable) rxSingle { getRatingCriteriaAction(rideId) }.toObservable().map { it.toOptional() } else Observable.just(Absent)
        }
}

/**
 * Null when there is no dropoff, when the destination stands in for it, when it has no station, or
 * when the schedule is not visible at now. Otherwise it returns the station id with the ride's
 * timezone.
 */
private fun State.Ready.visibleStation(now: Instant): Pair<String, ZoneId>? {
    val dropoff = rideData.dropoff
    val station = dropoff?.station?.takeUnless { rideData.useDestinationInsteadOfDropoff } ?: return null
    return (station.id to rideData.timezone).takeIf { isPublicTransportScheduleVisible(station.publicTransportScheduleUrl, now, dropoff.time) }
}
