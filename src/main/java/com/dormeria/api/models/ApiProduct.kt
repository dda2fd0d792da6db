package com.dormeria.api.models

import com.squareup.moshi.Json
import java.time.ZoneId

/**
 * A service (area) of the provider that rides are booked in.
 */
data class ApiProduct(
    val id: String,
    val name: String,
    val avatar: ApiAvatar?,
    @Json(name = "ride_options")
    val rideOptions: ApiRideOptions,
    val timezone: ZoneId,
    @Json(name = "bounding_box")
    val boundingBox: ApiBoundingBox,
    @Json(name = "ride_rating_criteria")
    val rideRatingCriteria: List<ApiRatingCriterion>?,
    /**
     * The stations a ride must start and end at; empty where any address will do.
     */
    @Json(name = "fixed_stations")
    val fixedStations: List<ApiStation> = emptyList(),
)

data class ApiBoundingBox(
    @Json(name = "min_lat")
    val minLat: Double,
    @Json(name = "min_lng")
    val minLng: Double,
    @Json(name = "max_lat")
    val maxLat: Double,
    @Json(name = "max_lng")
    val maxLng: Double,
)

/**
 * One aspect a finished ride can be rated on, such as "punctuality".
 */
data class ApiRatingCriterion(
    val key: String,
)

/**
 * The same product, even if some of its data changed since.
 */
fun ApiProduct.isSameAs(other: ApiProduct): Boolean = id == other.id
