/*
 * Runs the main activity under Robolectric against the backend rule's server, which starts with
 * the ERIKA account signed in. It checks the start routing from account and preferences, ride
 * links and notifications, and incidents from the feed. It also covers updated terms, the update,
 * clock and root warnings, ended sessions and the security provider check. The drawer is tested
 * with its product picker, menu items, bookings, logout, legal screen and back handling. Tests
 * drive the app with launchMain, waitForTop, waitForDialog and waitUntil. Between steps they
 * change rule.state, which sets what the backend answers next.
 */
package com.dormeria.ui.screens.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.api.models.ApiUser
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.creation.Setting
import com.dormeria.feature.help.legal.LegalFragment
import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.product.picker.dagger.ProductPickerModule.Companion.SELECTED_PRODUCT_ID_KEY
import com.dormeria.lib.termsofservice.NewTermsDialogFragment
import com.dormeria.lib.tracking.Tracker
import com.dormeria.lib.tracking.TrackingComponent
import com.dormeria.testing.BackendRule
import com.dormeria.ui.navigation.dagger.DaggerNavigationComponent
import com.dormeria.ui.navigation.deeplink.MasterDeepLinkParser
import com.dormeria.ui.navigation.deeplink.RideCreationDeepLinkParser
import com.dormeria.ui.navigation.firebase.FirebaseRideDeepLinkParser
import com.dormeria.ui.screens.BackPressSupport
import com.dormeria.ui.screens.StrategyOverrides
import com.dormeria.ui.screens.onboarding.OnboardingComponent
import com.dormeria.ui.screens.strategies.IokiStrategy
import java.time.Duration
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main.drawerLayout
import kotlinx.android.synthetic.main.activity_main.navigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = BackendRule()

    private val base = BaseComponent.getInstance()

    /**
     * A getter, so it reads the rule's state only after before() has created the backend.
     */
    private val account get() = rule.state.account(BackendRule.ERIKA)

    /**
     * Takes the next intent that Robolectric recorded as started, so each call sees a newer start.
     */
    private fun startedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun `the start routing shows the first step not done yet`() {
        // The navigation view model is built straight from its components, with no activity, so
        // detectWorkflow can be driven step by step.
        val viewModel = DaggerNavigationComponent.builder().baseComponent(base).trackingComponent(TrackingComponent.getInstance())
            .onboardingComponent(OnboardingComponent.getInstance()).build().navigationViewModelFactory().create(SavedStateHandle())
        val account = rule.state.account(BackendRule.NEW_USER)
        val preferences = base.sharedPreferences()
        // Each expectation runs detection again and takes the next workflow, failing if none comes
        // within 10 seconds.
        fun expect(destination: Destination) {
            viewModel.detectWorkflow()
            assertEquals(destination, viewModel.workflows.timeout(10, TimeUnit.SECONDS).blockingFirst())
        }
        // Replaces the NEW_USER account's user with a changed copy held in the backend state.
        fun user(change: ApiUser.() -> ApiUser) = account.run { user = user.change() }
        // Gives the account and the app the same new token; nanoTime makes it differ from every
        // earlier one.
        fun newSession() {
            account.token = "token-${System.nanoTime()}"
            base.userAuthRepository().token = account.token
        }
        // The unpaid ride is added up front, so its primer comes due once the earlier steps are
        // done.
        account.failedPaymentRideIds += "ride-unpaid"
        base.userAuthRepository().clear()
        // Each step below satisfies the destination just expected, so the next check finds the
        // following one. The order is onboarding, login, registration, tracking, permission
        // rationale, product picker, marketing and failed payment. It continues with missing
        // email, ride creation and finally the current ride.
        expect(Destination.User.Onboarding)
        preferences.edit().putBoolean("onboarding_done", true).commit()
        expect(Destination.User.Authentication)
        base.userAuthRepository().token = account.token
        expect(Destination.User.Registration)
        user { copy(firstName = "Nina", lastName = "Neu") }
        // Registration is passed only once both a name and the current terms version are set.
        account.acceptedTermsVersion = rule.state.termsVersion
        expect(Destination.Generic.TrackingPrimer)
        user { copy(trackingConsent = true) }
        expect(Destination.Generic.PermissionRationale)
        base.permissionRationaleSuppression().value = true
        expect(Destination.Generic.ProductPickerPrimer)
        preferences.edit().putString(SELECTED_PRODUCT_ID_KEY, "product-airport").commit()
        expect(Destination.Generic.MarketingPrimer)
        user { copy(marketingConsent = false) }
        expect(Destination.Generic.FailedPaymentPrimer)
        account.failedPaymentRideIds.clear()
        newSession()
        expect(Destination.Generic.MissingEmail)
        user { copy(email = "nina@example.com") }
        expect(Destination.Ride.Creation(null, null, null))
        // MAX's rides include one in progress, and with it the start goes to that ride's status
        // instead of creation.
        account.rides += rule.state.account(BackendRule.MAX).rides
        expect(Destination.Ride.Status("ride-current", false))
        // With the first product removed and no selection stored, a new session still routes to
        // the current ride and stores product-airport as the selection.
        rule.state.products.removeAt(0)
        preferences.edit().remove(SELECTED_PRODUCT_ID_KEY).commit()
        newSession()
        expect(Destination.Ride.Status("ride-current", false))
        assertEquals("product-airport", preferences.getString(SELECTED_PRODUCT_ID_KEY, ""))
    }

    @Test
    fun `the primers are passed, the drawer shows the product picked`() {
        // The failed payment makes its primer follow the product picker primer.
        account.failedPaymentRideIds += "ride-cancelled"
        returningUser(null)
        val activity = launchMain().get()
        activity.waitForTop("ProductPickerPrimerFragment").requireView().click("Choose")
        // Picking item 1 of the product dialog must show the airport product in the drawer.
        shadowOf((waitForDialog("Dormeria City") as AlertDialog).listView).performItemClick(1)
        activity.waitForTop("FailedPaymentPrimingFragment").requireView().click("OK")
        activity.waitForTop("RideCreationFragment")
        openDrawer(activity)
        waitUntil { "Dormeria Airport Shuttle" in texts(activity.navigationView) }
        val logo = ViewModelProvider(activity)[NavigationDrawerViewModel::class.java].productLogo
        // The drawer's logo must follow the picked product; it is an optional URL, checked by its
        // ending.
        waitUntil { logo.blockingFirst().value?.endsWith("/avatars/provider.png") == true }
    }

    @Test
    fun `a ride link opens ride creation with its places once, a notification its ride`() {
        returningUser()
        // The activity is launched with the ride link as its intent.
        val controller = launchMain(Intent(Intent.ACTION_VIEW, Uri.parse(RIDE_LINK)))
        val screen = controller.get().waitForTop("RideCreationFragment").requireView()
        waitUntil { "Now" in texts(screen) }
        screen.click("Now")
        // After Now is chosen, the link's origin is shown with five decimals, and confirm becomes
        // enabled.
        waitUntil { "50.10000, 8.60000" in texts(screen) && screen.findViewById<View>(R.id.ride_creation_confirm).isEnabled }
        screen.click("Confirm")
        // Confirming the origin moves on to the destination taken from the link.
        waitUntil { "50.00000, 8.50000" in texts(screen) }
        controller.get().navigator.startWorkflow(Destination.Bookings(false))
        val activity = controller.recreate().get()
        // Delivering the activity's own intent again after recreation leaves Bookings on top, so
        // the link is not followed a second time.
        controller.newIntent(activity.intent)
        activity.waitForTop("BookingsFragment")
        // An intent carrying a ride id extra opens that ride's status.
        controller.newIntent(Intent().putExtra(FirebaseRideDeepLinkParser.RIDE_ID, "ride-future"))
        activity.waitForTop("RideStatusFragment")
    }

    @Test
    fun `a malformed, foreign or followed link gives no destination`() {
        // Only the ride creation parser is registered, so every other link falls through to null.
        val parser = MasterDeepLinkParser(setOf(RideCreationDeepLinkParser.Provider().provide(RuntimeEnvironment.getApplication().resources)))
        fun parse(uri: String, flags: Int = 0) = parser.parse(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(flags))
        val link = Destination.Ride.Creation(
            Setting.Confirmed(Point(50.1, 8.6)),
            Setting.Confirmed(Point(50.0, 8.5)),
            Setting.Confirmed(BookingTime.DepartNow),
        )
        assertEquals(link, parse(RIDE_LINK))
        // An arrival_time parameter turns the booking time into ArriveAt that instant.
        assertEquals(BookingTime.ArriveAt(Instant.EPOCH), (parse("$RIDE_LINK&arrival_time=${Instant.EPOCH}") as Destination.Ride.Creation).bookingTime?.value)
        // A missing origin longitude, a non-numeric destination latitude and an unparsable
        // departure_time each give null.
        assertNull(parse(RIDE_LINK.replace("origin_lng=8.6&", "")))
        assertNull(parse(RIDE_LINK.replace("=50&", "=north&")))
        assertNull(parse("$RIDE_LINK&departure_time=soon"))
        // The three malformed links above are logged as failed parses, three lines in all.
        assertEquals(3, ShadowLog.getLogs().count { it.msg.startsWith("DeepLink parsing failed") })
        // A foreign scheme, another path and a launch from history also give null.
        assertNull(parse(RIDE_LINK.replace("dormeria:", "other:")))
        assertNull(parse(RIDE_LINK.replace("createRide", "rides")))
        assertNull(parse(RIDE_LINK, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
    }

    @Test
    fun `each incident of the feed is shown once`() {
        returningUser()
        val controller = launchMain()
        waitForDialog("Bookings may take longer than usual. We are working on it.")
        val incident = rule.state.incidents.incidents.single()
        // The feed now holds the incident already shown plus a new one. After a resume the new one
        // is shown, and the first one is still counted only once.
        rule.state.incidents = StatusPageIncidentPage(listOf(incident, incident.copy(id = "incident-2", name = "Maintenance")))
        controller.pause().resume()
        waitForDialog("Maintenance")
        assertEquals(1, shownDialogs("Booking delays").size)
    }

    @Test
    fun `new terms are accepted in their dialog, which links them`() {
        // An accepted terms version of 1 brings up the dialog; accepting must raise it to the
        // backend's current version.
        account.acceptedTermsVersion = 1
        returningUser()
        val activity = launchMain().get()
        val dialog = waitForDialog("Updated terms")
        dialog.click("Terms of service")
        waitUntil { startedActivity()?.dataString == "https://www.dormeria.com/terms" }
        dialog.click("Accept")
        // The dialog, found by its tag, is gone once accepted.
        waitUntil { activity.supportFragmentManager.findFragmentByTag(NewTermsDialogFragment.TAG) == null }
        assertEquals(rule.state.termsVersion, account.acceptedTermsVersion)
        activity.waitForTop("RideCreationFragment")
    }

    @Test
    fun `an outdated app offers the store`() {
        // 9.0 is above the app's version, which the drawer shows as 3.4.2.
        rule.state.minimumClientVersion = "9.0"
        launchMain()
        waitForDialog("Update required").click("Update")
        assertEquals("https://play.google.com/store/apps/details?id=com.dormeria", startedActivity().dataString)
    }

    @Test
    fun `an ended session leads to the login, or to a message`() {
        returningUser()
        val activity = launchMain().get()
        activity.waitForTop("RideCreationFragment")
        // A screen that disables the Unauthorized strategy, where an ended session is expected as
        // a message rather than a jump to the login.
        class Screen : Fragment(), StrategyOverrides {
            override val disabledStrategies = setOf(IokiStrategy.Unauthorized)
        }
        activity.navigator.navigateTo(Screen())
        activity.waitForTop("Screen")
        // With the token removed on the backend, the next user request fails as unauthorized and
        // the app clears its own token.
        account.token = null
        base.iokiService().getUser().blockingGet()
        waitUntil { "Your session has ended. Please sign in again." in texts(activity.rootLayout) }
        assertNull(base.userAuthRepository().token)
        activity.onBackPressed()
        // Back in an ordinary screen with an unknown token, the unauthorized answer leads to the
        // login with a generic error toast.
        base.userAuthRepository().token = "unknown"
        base.iokiService().getUser().blockingGet()
        activity.waitForTop("PhoneNumberFragment")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
    }

    @Test
    fun `a clock far off the backend's is pointed out`() {
        // A 10-minute gap between the backend's clock and the device's brings up the clock dialog.
        rule.state.clockOffset = Duration.ofMinutes(10)
        launchMain()
        waitForDialog("Check your clock").click("Settings")
        assertEquals(Settings.ACTION_DATE_SETTINGS, startedActivity().action)
    }

    @Test
    fun `a rooted device is warned about`() {
        // Robolectric's build tags set to test-keys make the device count as rooted.
        ShadowBuild.setTags("test-keys")
        launchMain()
        waitForDialog("Rooted device")
    }

    @Test
    fun `the security provider is checked on resume and after Play services' dialog`() {
        // Each check here leaves one error line under the Play services utility tag, so the check
        // count is the number of those lines.
        fun checks() = ShadowLog.getLogsForTag("GooglePlayServicesUtil").count { it.type == Log.ERROR }
        val controller = launchMain()
        controller.pause().resume()
        // Launch and resume give two checks.
        waitUntil { checks() == 2 }
        val update = Intent("play_services_update")
        controller.get().startActivityForResult(update, 509)
        // A result for request 509 must cause a third check.
        shadowOf(controller.get()).receiveResult(update, 0, null)
        waitUntil { checks() == 3 }
    }

    /**
     * Set by launchDrawer, and read through openDrawer's default argument.
     */
    private lateinit var activity: MainActivity

    private fun launchDrawer() {
        returningUser()
        activity = launchMain().get()
        activity.waitForTop("RideCreationFragment")
        openDrawer()
        // The drawer is ready once its texts match this list exactly and in this order.
        val shown = "Erika Mustermann|Dormeria City|Change|Stand-in|Account|Booked rides|Promo codes|Support|Payment|Legal|Log out|Version 3.4.2"
        waitUntil { shown == texts(activity.navigationView).joinToString("|") }
    }

    private fun openDrawer(activity: MainActivity = this.activity) {
        // Opened without animation, so the drawer repository already reports it open on the next
        // line.
        activity.drawerLayout.openDrawer(GravityCompat.START, false)
        assertTrue(activity.drawerRepository.isOpen)
    }

    @Test
    fun `a product picked in the dialog stays selected`() {
        launchDrawer()
        activity.navigationView.click("Change")
        val dialog = waitForDialog("Dormeria Airport Shuttle") as AlertDialog
        // The current product is checked at position 0.
        assertEquals(0, dialog.listView.checkedItemPosition)
        shadowOf(dialog.listView).performItemClick(1)
        // Picking an item closes the dialog right away.
        assertFalse(dialog.isShowing)
        openDrawer()
        waitUntil { "Dormeria Airport Shuttle" in texts(activity.navigationView) }
        assertEquals("Service area changed to Dormeria Airport Shuttle", ShadowToast.getTextOfLatestToast())

        // A fresh launch must still show the picked product and its toast text from before.
        val restarted = launchMain().get()
        openDrawer(restarted)
        waitUntil { "Dormeria Airport Shuttle" in texts(restarted.navigationView) }
    }

    @Test
    fun `each menu item starts its workflow, is tracked and closes the drawer`() {
        launchDrawer()
        mapOf(
            "Account" to "ManageAccount", "Booked rides" to "Bookings", "Promo codes" to "PersonalDiscountPromo",
            "Refer a friend" to "Referrals", "Support" to "Support", "Payment" to "Payments",
        ).forEach { (item, screen) ->
            openDrawer()
            activity.navigationView.click(item)
            activity.waitForTop("${screen}Fragment")
            assertFalse(activity.drawerRepository.isOpen)
        }
        val events = listOf("account", "booked_rides", "promo_codes", "referrals", "support", "payment")
        // One tracking event per item, in the map's order, read from the tracker's log lines.
        assertEquals(events.map { "event: menu_${it}_tapped" }, ShadowLog.getLogsForTag(Tracker.TAG).map { it.msg })
    }

    @Test
    fun `booked rides open their status from the bookings, failed payments list theirs`() {
        launchDrawer()
        // Set before the bookings load, so the failed payments view lists the cancelled ride.
        account.failedPaymentRideIds += "ride-cancelled"
        activity.navigationView.click("Booked rides")
        val list = activity.waitForTop("BookingsFragment").requireView()
        val future = "Hanauer Landstraße 126, Frankfurt am Main → Römerberg\n5/17/30 10:00 AM"
        // Four texts appear, and index 1 is the future ride with its date in this format.
        waitUntil { texts(list).size == 4 }
        assertEquals(future, texts(list)[1])
        list.click(future)
        val status = activity.waitForTop("RideStatusFragment").requireView()
        waitUntil { "Your booking is confirmed" in texts(status) }
        // This ride's status does not show its passengers.
        assertFalse(status.findViewById<View>(R.id.status_passengers).isShown)
        activity.onBackPressed()
        activity.waitForTop("BookingsFragment")
        activity.navigator.startWorkflow(Destination.Bookings(navigateToFailedPayments = true))
        // The failed payments view shows only its header and the cancelled ride.
        waitUntil { texts(activity.top!!.requireView()) == listOf("Booked rides", "Dormeria Office → Römerberg\n2/10/24 10:00 AM") }
        account.rides.clear()
        activity.navigator.startWorkflow(Destination.Bookings(navigateToFailedPayments = false))
        // With every ride removed, the list shows its empty text.
        waitUntil { "No rides booked yet." in texts(activity.top!!.requireView()) }
    }

    @Test
    fun `logging out asks, ends the session and shows the login`() {
        launchDrawer()
        activity.navigationView.click("Log out")
        waitForDialog("Do you really want to log out?").click("Cancel")
        // Cancelling keeps the account's token.
        assertEquals("token-erika", base.userAuthRepository().token)
        activity.navigationView.click("Log out")
        // button1 is the dialog's positive button; confirming clears the token both in the app and
        // on the backend.
        waitForDialog("Do you really want to log out?").findViewById<View>(android.R.id.button1).performClick()
        activity.waitForTop("PhoneNumberFragment")
        assertNull(base.userAuthRepository().token)
        assertNull(account.token)
    }

    @Test
    fun `the legal screen lists and opens the client's documents`() {
        launchDrawer()
        // A blank privacy policy URL drops that entry from the legal list.
        rule.state.clientInfo = rule.state.clientInfo.copy(privacyPolicyUrl = " ")
        activity.navigationView.click("Legal")
        val legal = activity.waitForTop("LegalFragment")
        waitUntil { "Imprint" in texts(legal.requireView()) }
        assertEquals(listOf("Legal", "Terms of service", "Imprint"), texts(legal.requireView()))
        legal.requireView().click("Imprint")
        // Imprint opens the client's imprint URL with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW to "https://www.dormeria.com/imprint", startedActivity().let { it.action to it.dataString })
    }

    @Test
    fun `back closes the drawer, then asks the screen, then goes back`() {
        launchDrawer()
        var backPresses = 0
        class Screen : Fragment(), BackPressSupport {
            /**
             * Consumes only the first back press it receives and returns false for every later
             * one.
             */
            override fun onBackPressed() = ++backPresses == 1
        }
        activity.navigator.navigateTo(LegalFragment.newInstance())
        activity.navigator.navigateTo(Screen())
        activity.waitForTop("Screen")
        openDrawer()
        // With the drawer open, back closes it and the screen is not asked.
        activity.onBackPressed()
        assertEquals(0, backPresses)
        activity.drawerLayout.closeDrawer(GravityCompat.START, false)
        // The screen takes the first press and stays on top; the next press goes back to
        // LegalFragment.
        activity.onBackPressed()
        activity.waitForTop("Screen")
        activity.onBackPressed()
        activity.waitForTop("LegalFragment")

        // Restarting from Splash locks the drawer closed until ride creation is on top, where it
        // is unlocked again.
        activity.navigator.startWorkflow(Destination.Generic.Splash)
        fun lockMode() = activity.drawerLayout.getDrawerLockMode(GravityCompat.START)
        waitUntil { lockMode() == DrawerLayout.LOCK_MODE_LOCKED_CLOSED }
        activity.waitForTop("RideCreationFragment")
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode())
    }

    private companion object {
        /**
         * Origin 50.1, 8.6 and destination 50, 8.5; tests build broken links from it by string
         * replacement.
         */
        const val RIDE_LINK = "dormeria://ride.dormeria.app/createRide?origin_lat=50.1&origin_lng=8.6&destination_lat=50&destination_lng=8.5"
    }
}
