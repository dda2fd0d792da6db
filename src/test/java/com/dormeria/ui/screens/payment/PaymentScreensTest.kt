package com.dormeria.ui.screens.payment

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.domain.payment.actions.DefaultFindPreferredPaymentMethodAction
import com.dormeria.domain.payment.actions.DefaultFormatMoneyAction
import com.dormeria.domain.payment.models.Money
import com.dormeria.domain.payment.models.PaymentMethod
import com.dormeria.feature.payment.logpay.addpaymentmethod.AddLogPayCreditCardFragment
import com.dormeria.lib.navigator.Navigator
import com.dormeria.lib.navigator.NavigatorProvider
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.paypal.createAddPaypalPaymentMethodFragment
import com.dormeria.testing.BackendRule
import com.dormeria.ui.screens.payment.main.PaymentsFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Hosts the payment screens as the navigator shows them. */
class PaymentsHost : AppCompatActivity(), NavigatorProvider, Navigator {
    override val navigator get() = this

    val shown get() = supportFragmentManager.findFragmentById(android.R.id.content)!!

    override fun navigateTo(fragment: Fragment) =
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()

    override fun startWorkflow(destination: Destination) = throw UnsupportedOperationException()
}

@RunWith(RobolectricTestRunner::class)
class PaymentScreensTest {
    @get:Rule
    val rule = BackendRule()

    private val host by lazy { Robolectric.setupActivity(PaymentsHost::class.java) }

    private val text get() = host.shown.requireView().findViewById<TextView>(R.id.paymentText).text.toString()

    private val buttons get() = host.shown.requireView().findViewById<ViewGroup>(R.id.paymentContent)
        .let { content -> (0 until content.childCount).map { content.getChildAt(it) as Button } }

    private val labels get() = buttons.map { it.text.toString() }

    private fun click(label: String) {
        buttons.first { it.text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun callsOnTheTestThread() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun creditCardsAreStreamedAndRemoved() {
        host.navigateTo(PaymentsFragment.newInstance())
        assertEquals(listOf("Credit cards", "SEPA direct debit", "PayPal"), labels)
        click("Credit cards")
        assertEquals(listOf("Remove: Visa •••• 4242", "Add"), labels)

        click("Remove: Visa •••• 4242")
        assertEquals(listOf("pm-paypal"), rule.state.account(BackendRule.ERIKA).paymentMethods.map { it.id })
        assertEquals(listOf("Add"), labels)
        assertEquals("None added yet.", text)

        rule.state.provider = rule.state.provider.run { copy(features = features.copy(logPayUrl = "https://logpay.example/add")) }
        click("Add")
        assertTrue(host.shown is AddLogPayCreditCardFragment)
    }

    @Test
    fun paypalIsNeverAdded() {
        host.navigateTo(createAddPaypalPaymentMethodFragment())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(host.getString(R.string.payment_paypal_cancelled), text)
    }

    @Test
    fun moneyIsFormattedInTheLocale() {
        val formatMoney = DefaultFormatMoneyAction(Locale.GERMANY)
        assertEquals("≈ 12,50\u00a0€", formatMoney(Money(1250, "EUR"), isEstimate = true))
        assertEquals("0,00\u00a0£", formatMoney(Money(0, "GBP"), isEstimate = false))
    }

    @Test
    fun preferredMethodHasTheBestPriority() {
        val preferred = DefaultFindPreferredPaymentMethodAction()
        val sepa = PaymentMethod.SepaDebit("pm-sepa", "3000")
        assertEquals(sepa, preferred(listOf(PaymentMethod.Cash, PaymentMethod.Paypal("pm-paypal", "erika@example.com"), sepa)))
        assertNull(preferred(emptyList()))
    }
}
