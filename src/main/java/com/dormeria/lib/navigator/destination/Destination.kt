/*
 * Names each screen a workflow can start from, grouped into sealed families so that a when over
 * them can be exhaustive. Objects carry nothing, and data classes carry what their screen needs,
 * such as a ride id or a page URL. Every field must itself be serializable, or writing a
 * destination fails at runtime.
 */
package com.dormeria.lib.navigator.destination

import androidx.fragment.app.Fragment
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.creation.Setting
import java.io.Serializable

/**
 * Every screen a workflow can start with. Serializable, so a navigation state survives the process.
 */
sealed class Destination : Serializable {
    /**
     * These screens need no arguments, so each is a data object with a readable toString and
     * equality by type.
     */
    sealed class Generic : Destination() {
        data object Splash : Generic()
        data object TrackingPrimer : Generic()
        data object PermissionRationale : Generic()
        data object Support : Generic()
        data object ProductPickerPrimer : Generic()
        data object MarketingPrimer : Generic()
        data object FailedPaymentPrimer : Generic()
        data object MissingEmail : Generic()
    }

    sealed class User : Destination() {
        data object Account : User()
        data object Authentication : User()
        data object Discounts : User()
        data object Registration : User()
        data object Onboarding : User()
        data object Referrals : User()
    }

    data class Bookings(val navigateToFailedPayments: Boolean) : Destination()

    sealed class Ride : Destination() {
        data class Creation(
            val origin: Setting<Point>?,
            val destination: Setting<Point>?,
            val bookingTime: Setting<BookingTime>?,
        ) : Ride()

        data class Status(val rideId: String, val fromBookings: Boolean) : Ride()

        data class Ticketing(val url: String) : Ride()
    }

    sealed class Payment : Destination() {
        data object Overview : Payment()

        /**
         * Each of these payment families has a List object and one or more creation screens; the
         * variants that carry a URL name the page to load.
         */
        sealed class CreditCards : Payment() {
            data object List : CreditCards()
            data object CreateWithStripe : CreditCards()
            data class CreateWithLogPay(val url: String) : CreditCards()
        }

        sealed class Sepa : Payment() {
            data object List : Sepa()
            data object CreateWithStripe : Sepa()
            data class CreateWithLogPay(val url: String) : Sepa()
        }

        sealed class Paypal : Payment() {
            data object List : Paypal()
            data object CreateWithBraintree : Paypal()
        }

        /**
         * [redirection]: the LogPay page to open in the account screen.
         */
        data class LogPayAccount(val redirection: String) : Payment()
    }
}

/**
 * Turns a destination into its screen (not androidx's FragmentFactory).
 */
interface FragmentFactory {
    fun create(destination: Destination): Fragment
}
