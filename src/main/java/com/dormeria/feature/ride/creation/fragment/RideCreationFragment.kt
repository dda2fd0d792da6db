// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.ride.creation.fragment

import androidx.fragment.app.Fragment
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.creation.Setting

class RideCreationFragment : Fragment()

fun createRideCreationFragment(
    origin: Setting<Point>?,
    destination: Setting<Point>?,
    bookingTime: Setting<BookingTime>?,
): Fragment = RideCreationFragment()
