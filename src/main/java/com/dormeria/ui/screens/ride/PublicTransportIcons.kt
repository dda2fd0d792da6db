/*
 * Maps public transport types to their status drawables. For a list of types it gives the
 * drawables of the supported entries and drops UNSUPPORTED instead of yielding 0.
 */
package com.dormeria.ui.screens.ride

import androidx.annotation.DrawableRes
import com.dormeria.R
import com.dormeria.api.models.ApiPublicTransportType

/**
 * 0 (no drawable) for UNSUPPORTED.
 */
@DrawableRes
fun ApiPublicTransportType.toIcon(): Int = when (this) {
    ApiPublicTransportType.BUS -> R.drawable.status_transport_bus
    ApiPublicTransportType.TRAM -> R.drawable.status_transport_tram
    ApiPublicTransportType.SUBWAY -> R.drawable.status_transport_subway
    ApiPublicTransportType.TRAIN -> R.drawable.status_transport_train
    ApiPublicTransportType.FERRY -> R.drawable.status_transport_ferry
    // UNSUPPORTED has no drawable, and toResList filters it out before mapping, so its lists never
    // contain this 0.
    ApiPublicTransportType.UNSUPPORTED -> 0
}

/**
 * The icons of the supported types, in order.
 */
fun List<ApiPublicTransportType>.toResList(): List<Int> =
    filter { it != ApiPublicTransportType.UNSUPPORTED }.map { it.toIcon() }
