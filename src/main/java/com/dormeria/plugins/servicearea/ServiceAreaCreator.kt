package com.dormeria.plugins.servicearea

import com.dormeria.api.models.ApiProduct
import com.dormeria.domain.map.models.Point

/**
 * Draws a product's service area on the map (the ride creation area gives it its members).
 */
interface ServiceAreaCreator {
    /** The outline of the product's service area. */
    fun createServiceArea(product: ApiProduct): List<Point>
}

class DefaultServiceAreaCreator : ServiceAreaCreator {
    override fun createServiceArea(product: ApiProduct) = with(product.boundingBox) {
        listOf(Point(minLat, minLng), Point(minLat, maxLng), Point(maxLat, maxLng), Point(maxLat, minLng))
    }
}
