package com.dormeria.feature.payment.logpay.addpaymentmethod

import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.ui.screens.payment.PaymentScreenFragment

/** Would show LogPay's form (at the backend's url), which this app does not include: named only. */
class AddLogPayCreditCardFragment : PaymentScreenFragment(R.string.payment_add_card, R.string.payment_logpay_unavailable)

class AddLogPaySepaFragment : PaymentScreenFragment(R.string.payment_add_sepa, R.string.payment_logpay_unavailable)

fun createAddLogPayCreditCardFragment(url: String): Fragment = AddLogPayCreditCardFragment()

fun createAddLogPaySepaFragment(url: String): Fragment = AddLogPaySepaFragment()
