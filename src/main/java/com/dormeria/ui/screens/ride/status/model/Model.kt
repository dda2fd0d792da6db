/*
 * Models what the ride status screen shows and maps a ride response onto it. toRideStatus turns
 * the backend state, vehicle, rating and cancellation into a nested status. toState combines that
 * status with the ride's places, code, price and the product's timezone into a Ready state, or
 * gives Initial when the status is unknown. The nesting of RideStatus lets callers match a whole
 * group, such as any current or finished ride.
 */
package com.dormeria.ui.screens.ride.status.model

import com.dormeria.api.models.ApiCancellation
import com.dormeria.api.models.ApiLocation
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.models.ApiRideState
import com.dormeria.api.models.hasDifferentDropoffAndDestinationPoints
import com.dormeria.textref.TextRef
import java.time.ZoneId

/**
 * Initial stands for a ride whose backend state this app cannot map.
 */
sealed class State {
    object Initial : State()

    data class Ready(val rideStatus: RideStatus, val rideData: RideData) : State()
}

/**
 * What the status screen shows of a ride besides its status. Times are shown in [timezone], the
 * product's.
 */
data class RideData(
    val timezone: ZoneId,
    val origin: ApiLocation,
    val pickup: ApiLocation?,
    val dropoff: ApiLocation?,
    val destination: ApiLocation,
    val verificationCode: String?,
    val paymentPrice: PaymentPrice?,
    val useOriginInsteadOfPickup: Boolean,
    val useDestinationInsteadOfDropoff: Boolean,
)

sealed class RideStatus {
    sealed class Booked : RideStatus() {
        object Future : Booked()

        sealed class Current : Booked() {
            object StartingSoon : Current()
            object MovingToPickup : Current()
            object ArrivedAtPickup : Current()
            object MovingToDropoff : Current()
            object ArrivedAtDropoff : Current()
        }

        sealed class Finished : Booked() {
            /**
             * Unrated is compared by value, so the view model can find rateable rides by checking
             * equality with Unrated(rateable = true).
             */
            data class Unrated(val rateable: Boolean) : Finished()
            object Rated : Finished()
        }
    }

    sealed class Cancelled : RideStatus() {
        object PassengerCancelled : Cancelled()
        object DriverCancelled : Cancelled()
    }
}

sealed class HeaderHighlight {
    object None : HeaderHighlight()

    data class Image(val imageId: Int) : HeaderHighlight()

    data class Text(val title: TextRef, val subtitle: TextRef) : HeaderHighlight()
}

sealed class PaymentPrice {
    /** [price] in cents. */
    data class Charge(val price: Int) : PaymentPrice()
}

/**
 * The view model offers passenger options only in Active mode.
 */
enum class RideMode { Historical, Active }

/**
 * A planned ride with a vehicle assigned is starting soon. Null for a state this app does not know.
 */
fun ApiRideResponse.toRideStatus(): RideStatus? = when (state) {
    // A planned ride counts as future until a vehicle is assigned.
    ApiRideState.PLANNED -> if (vehicle == null) RideStatus.Booked.Future else RideStatus.Booked.Current.StartingSoon
    ApiRideState.VEHICLE_APPROACHING -> RideStatus.Booked.Current.MovingToPickup
    ApiRideState.VEHICLE_ARRIVED -> RideStatus.Booked.Current.ArrivedAtPickup
    ApiRideState.PICKED_UP -> RideStatus.Booked.Current.MovingToDropoff
    ApiRideState.ARRIVED_AT_DROPOFF -> RideStatus.Booked.Current.ArrivedAtDropoff
    ApiRideState.COMPLETED -> if (rated) RideStatus.Booked.Finished.Rated else RideStatus.Booked.Finished.Unrated(rateable)
    // Any cancellation not made by the driver counts as cancelled by the passenger, including one
    // with no cancellation details.
    ApiRideState.CANCELLED -> if (cancellation?.cancelledBy == ApiCancellation.CancelledBy.DRIVER) {
        RideStatus.Cancelled.DriverCancelled
    } else {
        RideStatus.Cancelled.PassengerCancelled
    }
    ApiRideState.UNSUPPORTED -> null
}

/**
 * Without its product (not loaded or unknown) the ride is shown in the device's timezone. Until the
 * ride has a pickup (dropoff), its origin (destination) stands in for it.
 */
fun ApiRideResponse.toState(product: ApiProduct?): State {
    // An unknown state yields Initial rather than a partly filled Ready. A missing pickup or
    // dropoff is filled from origin or destination, and the two use flags record when that
    // happens. A pickup at the origin's exact coordinates also counts as the origin.
    val rideStatus = toRideStatus() ?: return State.Initial
    return State.Ready(
        rideStatus,
        RideData(
            timezone = product?.timezone ?: ZoneId.systemDefault(),
            origin = origin,
            pickup = pickup ?: origin,
            dropoff = dropoff ?: destination,
            destination = destination,
            verificationCode = verificationCode,
            paymentPrice = paymentPrice?.let { PaymentPrice.Charge(it.amount) },
            useOriginInsteadOfPickup = pickup == null || (pickup.lat == origin.lat && pickup.lng == origin.lng),
            useDestinationInsteadOfDropoff = !hasDifferentDropoffAndDestinationPoints,
        ),
    )
}
