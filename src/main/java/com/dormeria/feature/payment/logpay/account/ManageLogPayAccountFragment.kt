// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.payment.logpay.account

import androidx.fragment.app.Fragment

class ManageLogPayAccountFragment : Fragment()

fun createManageLogPayAccountFragment(redirection: String): Fragment = ManageLogPayAccountFragment()
