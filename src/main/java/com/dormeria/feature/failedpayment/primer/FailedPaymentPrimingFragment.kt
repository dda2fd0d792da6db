/*
 * A two-button screen, with the drawer disabled, about rides whose payment failed.
 */
package com.dormeria.feature.failedpayment.primer

import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.domain.user.actions.UserFlags
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.navigator
import com.dormeria.ui.screens.PlainFragment

/** Tells the user that rides could not be paid and leads to them, or on. */
class FailedPaymentPrimingFragment : PlainFragment(R.string.failed_payment_primer_title, drawerLayoutEnabled = false) {
    /**
     * Pairs of button text and action. The first opens Bookings on the failed payments without
     * marking anything. The second passes failedPaymentsSeen = true to goOn.
     */
    override fun buttons() = listOf(
        R.string.failed_payment_primer_show to { navigator.startWorkflow(Destination.Bookings(navigateToFailedPayments = true)) },
        R.string.common_ok to { goOn(UserFlags(failedPaymentsSeen = true)) },
    )
}

fun createFailedPaymentPrimingFragment(): Fragment = FailedPaymentPrimingFragment()
