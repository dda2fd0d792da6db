// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.payment.stripe.addsepa

import androidx.fragment.app.Fragment

class AddStripeSepaFragment : Fragment()

fun createAddStripeSepaFragment(): Fragment = AddStripeSepaFragment()
