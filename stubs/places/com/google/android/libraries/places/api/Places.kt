// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: the entry point that creates a client.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.net.StandInPlacesClient

object Places {
    /** The stand-in needs no API key: its client searches a built-in list of places. */
    @JvmStatic
    fun createClient(context: Context): PlacesClient = StandInPlacesClient()
}
