package com.dormeria.feature.payment.logpay.account

import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.ui.screens.payment.PaymentScreenFragment

/** Would show the user's LogPay account pages, which this app does not include: named only. */
class ManageLogPayAccountFragment : PaymentScreenFragment(R.string.payment_logpay_account, R.string.payment_logpay_unavailable)

fun createManageLogPayAccountFragment(redirection: String): Fragment = ManageLogPayAccountFragment()
