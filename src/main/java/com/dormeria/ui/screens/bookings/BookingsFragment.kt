package com.dormeria.ui.screens.bookings

import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

class BookingsFragment : PlainFragment(R.string.nav_item_booked_rides) {
    companion object {
        fun newInstance(navigateToFailedPayments: Boolean) = BookingsFragment()
    }
}
