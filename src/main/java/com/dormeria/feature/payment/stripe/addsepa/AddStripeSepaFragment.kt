package com.dormeria.feature.payment.stripe.addsepa

import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.ui.screens.payment.PaymentScreenFragment

/** Adds a SEPA account through Stripe's form, which this app does not include: named only. */
class AddStripeSepaFragment : PaymentScreenFragment(R.string.payment_add_sepa, R.string.payment_stripe_unavailable)

fun createAddStripeSepaFragment(): Fragment = AddStripeSepaFragment()
