// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.payment.logpay.addpaymentmethod

import androidx.fragment.app.Fragment

class AddLogPayPaymentMethodFragment : Fragment()

fun createAddLogPayCreditCardFragment(url: String): Fragment = AddLogPayPaymentMethodFragment()

fun createAddLogPaySepaFragment(url: String): Fragment = AddLogPayPaymentMethodFragment()
