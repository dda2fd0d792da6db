// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.lib.paypal

import androidx.fragment.app.Fragment

class AddPaypalPaymentMethodFragment : Fragment()

fun createAddPaypalPaymentMethodFragment(): Fragment = AddPaypalPaymentMethodFragment()
