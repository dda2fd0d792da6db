// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.lib.tracking.primer

import androidx.fragment.app.Fragment

class TrackingPrimerFragment : Fragment() {
    companion object {
        fun newInstance() = TrackingPrimerFragment()
    }
}
