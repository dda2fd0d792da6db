package com.dormeria.feature.payment.stripe.addcard

import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.ui.screens.payment.PaymentScreenFragment

/** Adds a card through Stripe's form, which this app does not include: named only. */
class AddStripeCreditCardFragment : PaymentScreenFragment(R.string.payment_add_card, R.string.payment_stripe_unavailable)

fun createAddStripeCreditCardFragment(): Fragment = AddStripeCreditCardFragment()
