// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.user.registration

import androidx.fragment.app.Fragment

class RegistrationFragment : Fragment() {
    companion object {
        fun newInstance() = RegistrationFragment()
    }
}
