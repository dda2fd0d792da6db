// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: the requests a PlacesClient takes and the responses it gives.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds

class FindAutocompletePredictionsRequest private constructor(val query: String?, val locationBias: RectangularBounds?) {
    class Builder internal constructor() {
        private var query: String? = null
        private var locationBias: RectangularBounds? = null

        fun setLocationBias(locationBias: RectangularBounds?) = apply { this.locationBias = locationBias }

        /** Sessions only group requests for billing at Google, so the stand-in keeps no token. */
        fun setSessionToken(token: AutocompleteSessionToken?) = this

        fun setQuery(query: String?) = apply { this.query = query }

        fun build() = FindAutocompletePredictionsRequest(query, locationBias)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    class Builder internal constructor(private val placeId: String, private val placeFields: List<Place.Field>) {
        /** Sessions only group requests for billing at Google, so the stand-in keeps no token. */
        fun setSessionToken(token: AutocompleteSessionToken?) = this

        fun build() = FetchPlaceRequest(placeId, placeFields)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)
