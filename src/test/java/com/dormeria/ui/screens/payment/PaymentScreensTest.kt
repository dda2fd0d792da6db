/*
 * Tests the payment screens and two payment actions. The first test runs the whole app against
 * BackendRule's backend. It goes from the drawer to the payments list, the card list and the
 * PayPal list, and removes a card. It checks the screen texts and the backend account. The other
 * two tests call the money formatter and the preferred-method finder directly.
 */
package com.dormeria.ui.screens.payment

import android.widget.TextView
import androidx.core.view.GravityCompat
import com.dormeria.R
import com.dormeria.domain.payment.actions.DefaultFindPreferredPaymentMethodAction
import com.dormeria.domain.payment.actions.DefaultFormatMoneyAction
import com.dormeria.domain.payment.models.Money
import com.dormeria.domain.payment.models.PaymentMethod
import com.dormeria.testing.BackendRule
import com.dormeria.ui.screens.main.MainActivity
import com.dormeria.ui.screens.main.click
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.returningUser
import com.dormeria.ui.screens.main.texts
import com.dormeria.ui.screens.main.top
import com.dormeria.ui.screens.main.waitForTop
import com.dormeria.ui.screens.main.waitUntil
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.drawerLayout
import kotlinx.android.synthetic.main.activity_main.navigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentScreensTest {
    @get:Rule
    val rule = BackendRule()

    private lateinit var activity: MainActivity

    /**
     * Read again on every access, so it follows navigation to whichever fragment is on top.
     */
    private val screen get() = activity.top!!.requireView()

    private val text get() = screen.findViewById<TextView>(R.id.paymentText).text.toString()

    /**
     * Visible texts under paymentContent in tree order. Comparing whole lists makes extra or
     * reordered rows fail.
     */
    private val labels get() = texts(screen.findViewById(R.id.paymentContent))

    @Test
    fun paymentMethodsAreListedRemovedAndAdded() {
        // The provider gets logPayUrl before launchMain, so the app never fetches it without one.
        rule.state.provider = rule.state.provider.run { copy(features = features.copy(logPayUrl = "https://logpay.example/add")) }
        returningUser()
        activity = launchMain().get()
        activity.waitForTop("RideCreationFragment")
        // false skips the animation, so the navigation view can be clicked at once.
        activity.drawerLayout.openDrawer(GravityCompat.START, false)
        activity.navigationView.click("Payment")
        activity.waitForTop("PaymentsFragment")
        assertEquals(listOf("Credit cards", "SEPA direct debit", "PayPal"), labels)
        screen.click("Credit cards")
        activity.waitForTop("CreditCardListFragment")
        waitUntil { labels == listOf("Remove: Visa •••• 4242", "Add") }

        screen.click("Remove: Visa •••• 4242")
        waitUntil { labels == listOf("Add") }
        // Only pm-paypal is left in the backend account, which shows the removal reached the
        // server, not just the list.
        assertEquals(listOf("pm-paypal"), rule.state.account(BackendRule.ERIKA).paymentMethods.map { it.id })
        assertEquals("None added yet.", text)
        screen.click("Add")
        activity.waitForTop("AddLogPayCreditCardFragment")

        // Two back presses leave the add screen and the card list, returning to PaymentsFragment.
        activity.onBackPressed()
        activity.onBackPressed()
        activity.waitForTop("PaymentsFragment").requireView().click("PayPal")
        activity.waitForTop("PaypalListFragment")
        waitUntil { labels == listOf("Remove: erika@example.com", "Add") }
        screen.click("Add")
        activity.waitForTop("AddPaypalPaymentMethodFragment")
        waitUntil { text == activity.getString(R.string.payment_paypal_cancelled) }
    }

    @Test
    fun moneyIsFormattedInTheLocale() {
        val formatMoney = DefaultFormatMoneyAction(Locale.GERMANY)
        assertEquals("≈ 12,50\u00a0€", formatMoney(Money(1250, "EUR"), isEstimate = true))
        // Zero is still printed in full, and the symbol comes from the currency code, here £, not
        // from the locale.
        assertEquals("0,00\u00a0£", formatMoney(Money(0, "GBP"), isEstimate = false))
    }

    @Test
    fun preferredMethodHasTheBestPriority() {
        val preferred = DefaultFindPreferredPaymentMethodAction()
        val sepa = PaymentMethod.SepaDebit("pm-sepa", "3000")
        // The SEPA method wins over cash and PayPal though it comes last in the list. An empty
        // list gives null.
        assertEquals(sepa, preferred(listOf(PaymentMethod.Cash, PaymentMethod.Paypal("pm-paypal", "erika@example.com"), sepa)))
        assertNull(preferred(emptyList()))
    }
}
