// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.help.support

import androidx.fragment.app.Fragment

class SupportFragment : Fragment() {
    companion object {
        fun newInstance() = SupportFragment()
    }
}
