// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.payment.paypal

import androidx.fragment.app.Fragment

class PaypalListFragment : Fragment()

fun createPaypalListFragment(): Fragment = PaypalListFragment()
