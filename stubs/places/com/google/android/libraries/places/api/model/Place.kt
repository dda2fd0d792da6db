// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: a place, its address components and the field and type names the app uses.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

/** Every property is null unless its [Field] was requested. */
class Place(
    val id: String?,
    val latLng: LatLng?,
    val name: String?,
    val address: String?,
    val addressComponents: AddressComponents?
) {
    enum class Field { ID, ADDRESS_COMPONENTS, ADDRESS, LAT_LNG, NAME }

    enum class Type {
        ADMINISTRATIVE_AREA_LEVEL_1,
        ADMINISTRATIVE_AREA_LEVEL_2,
        ADMINISTRATIVE_AREA_LEVEL_3,
        AIRPORT,
        COUNTRY,
        ESTABLISHMENT,
        FLOOR,
        LOCALITY,
        POINT_OF_INTEREST,
        POLITICAL,
        POSTAL_CODE,
        POSTAL_CODE_PREFIX,
        POSTAL_TOWN,
        STREET_ADDRESS,
        SUBLOCALITY,
        SUBLOCALITY_LEVEL_1,
        SUBLOCALITY_LEVEL_2,
        SUBLOCALITY_LEVEL_3,
        SUBLOCALITY_LEVEL_4,
        SUBLOCALITY_LEVEL_5,
        TRAIN_STATION,
        TRANSIT_STATION
    }
}

class AddressComponents private constructor(private val components: List<AddressComponent>) {
    fun asList(): List<AddressComponent> = components

    companion object {
        @JvmStatic
        fun newInstance(components: List<AddressComponent>) = AddressComponents(components)
    }
}

/** [types] are the lower-case type names of the web service, e.g. "route" or "postal_code". */
class AddressComponent(val name: String, val types: List<String>)
