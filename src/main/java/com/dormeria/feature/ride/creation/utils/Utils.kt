/*
 * Helpers for ride creation: re-wrapping a setting's value with its kind kept, choosing a map
 * viewport, converting an API bounding box, and taking a box's midpoint.
 */
package com.dormeria.feature.ride.creation.utils

import com.dormeria.api.models.ApiBoundingBox
import com.dormeria.domain.map.models.BoundingBox
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.creation.Setting
import com.dormeria.feature.ride.creation.domain.MapViewport

/** Keeps the kind of setting (confirmed or suggested). */
fun <T, R> Setting<T>.map(transform: (T) -> R): Setting<R> = when (this) {
    is Setting.Confirmed -> Setting.Confirmed(transform(value))
    is Setting.Suggested -> Setting.Suggested(transform(value))
}

/** Centres on [pointA] at [maxZoom], or fits both points. */
fun mapViewportFrom(pointA: Point, pointB: Point?, maxZoom: Float): MapViewport = if (pointB == null) {
    MapViewport.CenterOnPoint(pointA, maxZoom)
} else {
    // With two points the box spans their extremes and maxZoom is not used. For example, A (52.5,
    // 13.4) and B (52.4, 13.5) give southWest (52.4, 13.4) and northEast (52.5, 13.5).
    MapViewport.FitBoundingBox(
        BoundingBox(
            Point(minOf(pointA.lat, pointB.lat), minOf(pointA.lng, pointB.lng)),
            Point(maxOf(pointA.lat, pointB.lat), maxOf(pointA.lng, pointB.lng)),
        )
    )
}

fun ApiBoundingBox.toBoundingBox() = BoundingBox(Point(minLat, minLng), Point(maxLat, maxLng))

/**
 * A plain average of the corners, so that box gives (52.45, 13.45).
 */
val BoundingBox.center get() = Point((southWest.lat + northEast.lat) / 2, (southWest.lng + northEast.lng) / 2)
