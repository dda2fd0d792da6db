// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.lib.ticketing

import androidx.fragment.app.Fragment

class TicketingFragment : Fragment() {
    companion object {
        fun newInstance(url: String) = TicketingFragment()
    }
}
