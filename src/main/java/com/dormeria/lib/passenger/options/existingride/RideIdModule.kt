/*
 * Hands the booked ride's id to the injection graph.
 */
package com.dormeria.lib.passenger.options.existingride

import dagger.Module
import dagger.Provides

@Module
internal class RideIdModule(private val rideId: String) {
    @Provides
    fun provideRideId(): String = rideId
}
