// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.payment.stripe.addcard

import androidx.fragment.app.Fragment

class AddStripeCreditCardFragment : Fragment()

fun createAddStripeCreditCardFragment(): Fragment = AddStripeCreditCardFragment()
