/*
 * Two inputs to the start routing. One is whether fine location is granted, checked afresh on each
 * call. The other is a persisted flag, false by default.
 */
package com.dormeria.plugins.permission

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.lib.local.storage.persistedBoolean

class PermissionRepository(private val context: Context) {
    /**
     * Only ACCESS_FINE_LOCATION counts here, so coarse location alone yields false.
     */
    fun isLocationPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}

/**
 * True once the user chose not to be asked for the location permission again.
 */
class PermissionRationaleSuppression(sharedPreferences: SharedPreferences) :
    PersistedValue<Boolean> by sharedPreferences.persistedBoolean("permission_rationale_suppressed", false)
