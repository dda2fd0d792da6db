package com.dormeria.lib.places.model

import com.google.android.gms.maps.model.LatLngBounds

/** A place search for [text]; places inside [searchBiasBounds] are preferred. */
data class AutoCompleteRequest(
    val text: String,
    val searchBiasBounds: LatLngBounds
)
