/*
 * Turns an intent carrying a "ride_id" string extra into the status destination for that ride; an
 * intent without that extra gives null. The nested Binder module adds this parser to Dagger's set
 * of DeepLinkParser bindings.
 */
package com.dormeria.ui.navigation.firebase

import android.content.Intent
import com.dormeria.lib.navigator.deeplink.DeepLinkParser
import com.dormeria.lib.navigator.destination.Destination
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import javax.inject.Inject

/**
 * The intent of a tapped ride notification: its data (extras) carry the ride's id.
 */
class FirebaseRideDeepLinkParser @Inject constructor() : DeepLinkParser {
    override fun parse(intent: Intent): Destination? =
        intent.getStringExtra(RIDE_ID)?.let { Destination.Ride.Status(it, false) }

    @Module
    interface Binder {
        @Binds
        @IntoSet
        fun bind(implementation: FirebaseRideDeepLinkParser): DeepLinkParser
    }

    companion object {
        const val RIDE_ID = "ride_id"
    }
}
