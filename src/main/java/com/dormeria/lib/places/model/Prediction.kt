package com.dormeria.lib.places.model

/** A place that matches a search; the texts mark the matched part, [types] are upper-case place type names. */
data class Prediction(
    val primaryText: CharSequence,
    val secondaryText: CharSequence,
    val placeId: String,
    val types: List<String>
)
