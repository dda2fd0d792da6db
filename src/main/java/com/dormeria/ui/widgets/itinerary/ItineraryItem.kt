package com.dormeria.ui.widgets.itinerary

/**
 * One stop of a ride as the itinerary shows it; [pictogramResIds] are the drawables of the transport
 * at that stop.
 */
data class ItineraryItem(
    val location: CharSequence,
    val time: CharSequence,
    val walkingDuration: CharSequence? = null,
    val pictogramResIds: List<Int>? = null,
)
