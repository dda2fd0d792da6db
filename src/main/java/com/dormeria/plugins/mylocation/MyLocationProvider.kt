/*
 * Reads the device's freshest last-known location from the enabled providers, each time the Maybe
 * is subscribed, and returns it as a Point.
 */
package com.dormeria.plugins.mylocation

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.dormeria.domain.map.models.Point
import io.reactivex.Maybe

class MyLocationProvider(private val context: Context) {
    /**
     * The device's latest known location; empty when there is none. Needs the location permission.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(): Maybe<Point> = Maybe.fromCallable {
        val locationManager = context.getSystemService(LocationManager::class.java)
        // Providers without a fix drop out and the newest fix by time wins; with none left, the
        // callable returns null and the Maybe completes empty.
        locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { Point(it.latitude, it.longitude) }
    }
}
