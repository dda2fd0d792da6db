package com.dormeria.lib.places.model

/** A place with its position and address; an address component that is unknown is "". */
data class PlaceDetails(
    val id: String,
    val lat: Double,
    val lng: Double,
    val name: String,
    val address: String,
    val addressComponentRoute: String,
    val addressComponentStreetNumber: String,
    val addressComponentPostalCode: String,
    val addressComponentCity: String,
    val addressComponentAdministrativeAreaLevel1: String,
    val addressComponentCountry: String
)
