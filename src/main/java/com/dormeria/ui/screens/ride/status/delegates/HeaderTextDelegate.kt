/*
 * Turns a stream of wrapped ride states into the main header sentence. A non-Ready state gives
 * empty text. A Ready state builds a delegate from its ride data plus the wrapper's clock, address
 * formatter and resources. The first matching status rule, checked in a fixed order, picks either
 * a fixed string resource or a formatted minutes sentence.
 */
package com.dormeria.ui.screens.ride.status.delegates

import android.content.res.Resources
import com.dormeria.R
import com.dormeria.api.models.ApiLocation
import com.dormeria.textref.TextRef
import com.dormeria.ui.formatters.address.AddressFormatter
import com.dormeria.ui.screens.ride.status.Mappable
import com.dormeria.ui.screens.ride.status.model.PaymentPrice
import com.dormeria.ui.screens.ride.status.model.RideStatus
import com.dormeria.ui.screens.ride.status.model.State
import io.reactivex.Observable
import java.time.Instant
import java.time.ZoneId

/**
 * Holds the inputs for a single emission; a new instance is built for each upstream item.
 */
class HeaderTextDelegate(
    val rideStatus: RideStatus,
    val now: Instant,
    val timezone: ZoneId,
    val pickupTime: Instant?,
    val dropoff: ApiLocation?,
    val dropoffTime: Instant?,
    val paymentPrice: PaymentPrice?,
    val addressFormatter: AddressFormatter,
    val resources: Resources
)

/**
 * Has no distinctUntilChanged, so it emits once for each upstream item even when the text is
 * unchanged.
 */
internal val Observable<Mappable<State>>.headerText: Observable<TextRef>
    get() = map {
        val state = it.value as? State.Ready ?: return@map TextRef.EMPTY
        HeaderTextDelegate(
            rideStatus = state.rideStatus,
            now = it.now,
            timezone = state.rideData.timezone,
            pickupTime = state.rideData.pickup?.time,
            dropoff = state.rideData.dropoff,
            dropoffTime = state.rideData.dropoff?.time,
            paymentPrice = state.rideData.paymentPrice,
            addressFormatter = it.addressFormatter,
            resources = it.resources
        ).headerText
    }

private val HeaderTextDelegate.headerText: TextRef
    get() = when {
        isCancelledByPassengerAndPassengerCharged() -> TextRef.stringRes(R.string.cancellation_charged_cancelled_too_late)
        isCancelledByDriverAndPassengerCharged() -> TextRef.stringRes(R.string.cancellation_charged_did_not_show_up)
        isFutureRide() -> TextRef.stringRes(R.string.booked_rides_booking_confirmed)
        // The minutes are recomputed from the item's now, so each new emission can update the
        // sentence.
        isVehicleMovingToPickup() -> TextRef.string(getMinutesUntilShuttleArrives())
        isVehicleArrivedAtPickup() -> TextRef.stringRes(R.string.ride_shuttle_arrived)
        isVehicleMovingToDropoff() -> TextRef.string(getMinutesUntilReachingDropoff())
        isVehicleArrivedAtDropoff() -> TextRef.stringRes(R.string.ride_you_arrived)
        isPassengerDroppedOff() -> TextRef.stringRes(R.string.ride_droppedoff)
        isRideFinished() -> TextRef.stringRes(R.string.ride_finished)
        else -> TextRef.EMPTY
    }

/**
 * The count is passed twice: once to choose the plural form and once as the format argument.
 */
private fun HeaderTextDelegate.getMinutesUntilShuttleArrives(): String {
    val minutesUntilShuttleArrives = minutesUntil(pickupTime, now, timezone)
    return resources.getQuantityString(
        R.plurals.ride_minutes_until_shuttle_arrives,
        minutesUntilShuttleArrives,
        minutesUntilShuttleArrives
    )
}

private fun HeaderTextDelegate.getMinutesUntilReachingDropoff(): String {
    val minutesUntilReachingDropoff = minutesUntil(dropoffTime, now, timezone)
    // This requires a dropoff location; if the ride data has none while moving to dropoff, the
    // call throws NullPointerException.
    val formattedDropoff = addressFormatter.format(dropoff!!)
    return resources.getQuantityString(
        R.plurals.ride_minutes_until_location,
        minutesUntilReachingDropoff,
        minutesUntilReachingDropoff, formattedDropoff
    )
}

/**
 * Only a Charge with a price strictly above 0 counts; a zero charge falls through to the later
 * rules.
 */
private fun HeaderTextDelegate.isCancelledByPassengerAndPassengerCharged(): Boolean =
    rideStatus == RideStatus.Cancelled.PassengerCancelled && paymentPrice is PaymentPrice.Charge && paymentPrice.price > 0

private fun HeaderTextDelegate.isCancelledByDriverAndPassengerCharged(): Boolean =
    rideStatus == RideStatus.Cancelled.DriverCancelled && paymentPrice is PaymentPrice.Charge && paymentPrice.price > 0

private fun HeaderTextDelegate.isFutureRide(): Boolean =
    rideStatus == RideStatus.Booked.Future

private fun HeaderTextDelegate.isVehicleMovingToPickup(): Boolean =
    rideStatus == RideStatus.Booked.Current.MovingToPickup

private fun HeaderTextDelegate.isVehicleArrivedAtPickup(): Boolean =
    rideStatus == RideStatus.Booked.Current.ArrivedAtPickup

private fun HeaderTextDelegate.isVehicleMovingToDropoff(): Boolean =
    rideStatus == RideStatus.Booked.Current.MovingToDropoff

private fun HeaderTextDelegate.isVehicleArrivedAtDropoff(): Boolean =
    rideStatus == RideStatus.Booked.Current.ArrivedAtDropoff

/**
 * A finished Unrated ride that is not rateable skips this rule and gets the generic finished text.
 */
private fun HeaderTextDelegate.isPassengerDroppedOff(): Boolean =
    rideStatus is RideStatus.Booked.Finished.Unrated && rideStatus.rateable

private fun HeaderTextDelegate.isRideFinished(): Boolean =
    rideStatus is RideStatus.Booked.Finished

