// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.failedpayment.primer

import androidx.fragment.app.Fragment

class FailedPaymentPrimingFragment : Fragment()

fun createFailedPaymentPrimingFragment(): Fragment = FailedPaymentPrimingFragment()
