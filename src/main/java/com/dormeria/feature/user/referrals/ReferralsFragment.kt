// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.user.referrals

import androidx.fragment.app.Fragment

class ReferralsFragment : Fragment() {
    companion object {
        fun newInstance() = ReferralsFragment()
    }
}
