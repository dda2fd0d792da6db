/*
 * Latitude/longitude points and a box between two corners that tells whether a point lies inside
 * it.
 */
package com.dormeria.domain.map.models

import java.io.Serializable

data class Point(
    val lat: Double,
    val lng: Double,
) : Serializable

/**
 * The rectangle between its south-west and north-east corners.
 */
data class BoundingBox(
    val southWest: Point,
    val northEast: Point,
) : Serializable {
    /**
     * Both ranges are inclusive: with box latitudes 1.0..2.0, a point at latitude 2.0 counts as
     * inside.
     */
    operator fun contains(point: Point): Boolean =
        point.lat in southWest.lat..northEast.lat && point.lng in southWest.lng..northEast.lng
}
