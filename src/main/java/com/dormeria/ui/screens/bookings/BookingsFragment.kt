// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.bookings

import androidx.fragment.app.Fragment

class BookingsFragment : Fragment() {
    companion object {
        fun newInstance(navigateToFailedPayments: Boolean) = BookingsFragment()
    }
}
