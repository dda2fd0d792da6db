// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.ride.status

import androidx.fragment.app.Fragment

class RideStatusFragment : Fragment() {
    companion object {
        fun newInstance(rideId: String, fromBookings: Boolean) = RideStatusFragment()
    }
}
