// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: autocomplete predictions, session tokens and the bounds that bias a search.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/** Primary and secondary text carry the given style on the part that matched [query]. */
class AutocompletePrediction(
    val placeId: String,
    val placeTypes: List<Place.Type>,
    private val primaryText: String,
    private val secondaryText: String,
    private val query: String
) {
    fun getPrimaryText(style: CharacterStyle?) = highlight(primaryText, style)

    fun getSecondaryText(style: CharacterStyle?) = highlight(secondaryText, style)

    private fun highlight(text: String, style: CharacterStyle?) = SpannableString(text).apply {
        val start = text.indexOf(query, ignoreCase = true)
        if (style != null && start >= 0) setSpan(style, start, start + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** Groups the requests of one search for billing at Google; the stand-in bills nothing. */
class AutocompleteSessionToken private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken()
    }
}

class RectangularBounds private constructor(val southwest: LatLng, val northeast: LatLng) {
    companion object {
        @JvmStatic
        fun newInstance(bounds: LatLngBounds) = RectangularBounds(bounds.southwest, bounds.northeast)
    }
}
