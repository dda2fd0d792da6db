/*
 * Maps each navigation Destination to a new Fragment instance, calling a fragment's newInstance or
 * a feature's create function. It passes on any data the destination carries, such as a ride id, a
 * URL or the booking time. The when expression has no else branch, so it compiles only while every
 * Destination case is listed, and a new destination needs its own branch here. Any exception
 * raised while building a fragment is logged with the destination and then rethrown unchanged. The
 * nested Binder exposes the class as the FragmentFactory.
 */
package com.dormeria.ui.navigation.destination

import androidx.fragment.app.Fragment

import com.dormeria.feature.failedpayment.primer.createFailedPaymentPrimingFragment
import com.dormeria.feature.help.support.SupportFragment
import com.dormeria.feature.payment.logpay.account.createManageLogPayAccountFragment
import com.dormeria.feature.payment.logpay.addpaymentmethod.createAddLogPayCreditCardFragment
import com.dormeria.feature.payment.logpay.addpaymentmethod.createAddLogPaySepaFragment
import com.dormeria.feature.payment.stripe.addcard.createAddStripeCreditCardFragment
import com.dormeria.feature.payment.stripe.addsepa.createAddStripeSepaFragment
import com.dormeria.feature.promo.personaldiscount.PersonalDiscountPromoFragment
import com.dormeria.feature.ride.creation.fragment.createRideCreationFragment
import com.dormeria.feature.user.login.phonenumber.PhoneNumberFragment
import com.dormeria.feature.user.missing.email.createMissingEmailFragment
import com.dormeria.feature.user.referrals.ReferralsFragment
import com.dormeria.feature.user.registration.RegistrationFragment
import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.destination.FragmentFactory
import com.dormeria.lib.paypal.createAddPaypalPaymentMethodFragment
import com.dormeria.lib.product.picker.primer.ProductPickerPrimerFragment
import com.dormeria.lib.ticketing.TicketingFragment
import com.dormeria.lib.tracking.primer.TrackingPrimerFragment
import com.dormeria.marketing.primer.MarketingPrimerFragment
import com.dormeria.ui.screens.account.manage.ManageAccountFragment
import com.dormeria.ui.screens.bookings.BookingsFragment
import com.dormeria.ui.screens.onboarding.OnboardingFragment
import com.dormeria.ui.screens.payment.cards.CreditCardListFragment
import com.dormeria.ui.screens.payment.main.PaymentsFragment
import com.dormeria.ui.screens.payment.paypal.createPaypalListFragment
import com.dormeria.ui.screens.payment.sepas.SepaListFragment
import com.dormeria.ui.screens.permissions.PermissionRationaleFragment
import com.dormeria.ui.screens.ride.status.RideStatusFragment
import com.dormeria.ui.screens.splash.SplashFragment

import dagger.Binds
import dagger.Module

import javax.inject.Inject

class NavigationFragmentFactory @Inject constructor() : FragmentFactory {
    /**
     * Catching Throwable means even Errors are logged with the destination that caused them. The
     * caller still receives the original exception, so failure behaviour stays the same.
     */
    override fun create(destination: Destination): Fragment =
        try {
            // All branching happens in toFragment, which keeps the logging wrapper separate from
            // the mapping.
            destination.toFragment()
        } catch (e: Throwable) {
            if (Logger.isLoggable(Severity.ERROR)) {
                Logger.logError(this, "Failed to create fragment from destination $destination", e)
            }
            // Rethrowing keeps the original type and stack trace, so the caller can react to the
            // real failure.
            throw e // rethrow
        }

    /**
     * Destinations without data are matched by equality. Destinations that carry data are matched
     * with is, and their properties are read through the smart-cast receiver. Each branch creates
     * a new fragment, so repeated calls never return the same instance.
     */
    private fun Destination.toFragment(): Fragment =
        when (this) {
            Destination.Generic.Splash -> SplashFragment.newInstance()
            Destination.Generic.TrackingPrimer -> TrackingPrimerFragment.newInstance()
            Destination.Generic.PermissionRationale -> PermissionRationaleFragment.newInstance()
            Destination.Generic.Support -> SupportFragment.newInstance()
            Destination.Generic.ProductPickerPrimer -> ProductPickerPrimerFragment.newInstance()
            Destination.Generic.MarketingPrimer -> MarketingPrimerFragment.newInstance()
            // The primer and missing-email screens come from feature factory functions rather than
            // a companion newInstance.
            Destination.Generic.FailedPaymentPrimer -> createFailedPaymentPrimingFragment()
            Destination.Generic.MissingEmail -> createMissingEmailFragment()
            // The user destinations take no arguments, so each screen loads whatever state it
            // needs by itself.
            Destination.User.Account -> ManageAccountFragment.newInstance()
            Destination.User.Authentication -> PhoneNumberFragment.newInstance()
            Destination.User.Discounts -> PersonalDiscountPromoFragment.newInstance()
            Destination.User.Registration -> RegistrationFragment.newInstance()
            Destination.User.Onboarding -> OnboardingFragment.newInstance()
            Destination.User.Referrals -> ReferralsFragment.newInstance()

            // Fragments with destination data
            is Destination.Bookings -> BookingsFragment.newInstance(navigateToFailedPayments)
            is Destination.Ride.Creation -> createRideCreationFragment(origin, destination, bookingTime)
            is Destination.Ride.Status -> RideStatusFragment.newInstance(rideId, fromBookings)
            is Destination.Ride.Ticketing -> TicketingFragment.newInstance(url)

            // Payment fragments
            Destination.Payment.Overview -> PaymentsFragment.newInstance()
            // Each payment family has a list screen plus add screens for each provider. Stripe
            // variants are plain objects, while LogPay variants carry a url that is passed to the
            // fragment.
            Destination.Payment.CreditCards.List -> CreditCardListFragment.newInstance()
            Destination.Payment.CreditCards.CreateWithStripe -> createAddStripeCreditCardFragment()
            is Destination.Payment.CreditCards.CreateWithLogPay -> createAddLogPayCreditCardFragment(url)

            // SEPA follows the same layout as credit cards, so a new provider needs a branch in
            // both families.
            Destination.Payment.Sepa.List -> SepaListFragment.newInstance()
            Destination.Payment.Sepa.CreateWithStripe -> createAddStripeSepaFragment()
            is Destination.Payment.Sepa.CreateWithLogPay -> createAddLogPaySepaFragment(url)

            // PayPal has one add screen, and it goes through Braintree.
            Destination.Payment.Paypal.List -> createPaypalListFragment()
            Destination.Payment.Paypal.CreateWithBraintree -> createAddPaypalPaymentMethodFragment()

            is Destination.Payment.LogPayAccount -> createManageLogPayAccountFragment(redirection)
        }

    /**
     * Components that include this module get this class wherever a FragmentFactory is injected.
     */
    @Module
    interface Binder {
        @Binds
        fun bind(implementation: NavigationFragmentFactory): FragmentFactory
    }
}
