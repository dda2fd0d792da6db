package com.dormeria.plugins.servicearea

/**
 * Draws a product's service area on the map (the ride creation area gives it its members).
 */
interface ServiceAreaCreator

class DefaultServiceAreaCreator : ServiceAreaCreator
