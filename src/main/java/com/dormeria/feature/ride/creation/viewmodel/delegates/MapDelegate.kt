/*
 * Takes map drag, animation and idle events, and exposes the viewport as a stream, a current value
 * and a dragging-enabled flag.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates

import com.dormeria.feature.ride.creation.domain.MapViewport
import io.reactivex.Observable

internal interface MapDelegate {
    fun onMapDragging()
    fun onMapAnimating()
    fun onMapIdle(mapViewport: MapViewport.CenterOnPoint)

    val mapViewport: Observable<MapViewport>
    val currentMapViewport: MapViewport
    val isMapDraggingEnabled: Observable<Boolean>
}
