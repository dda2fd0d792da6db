package com.dormeria.lib.places

import android.content.Context
import com.dormeria.lib.places.model.AutoCompleteRequest
import com.dormeria.lib.places.model.PlaceDetails
import com.dormeria.lib.places.model.Prediction
import io.reactivex.Single

/** Searches places by text and looks up their details. */
interface Places {
    fun autocomplete(request: AutoCompleteRequest): Single<List<Prediction>>

    fun getPlace(placeId: String): Single<PlaceDetails>
}

/** The [Places] of this app: Google Places through the SDK's client. */
fun createPlaces(context: Context): Places =
    GooglePlaces(DefaultGooglePlacesRxClient(com.google.android.libraries.places.api.Places.createClient(context)))
