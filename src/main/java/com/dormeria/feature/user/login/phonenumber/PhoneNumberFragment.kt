// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.user.login.phonenumber

import androidx.fragment.app.Fragment

class PhoneNumberFragment : Fragment() {
    companion object {
        fun newInstance() = PhoneNumberFragment()
    }
}
