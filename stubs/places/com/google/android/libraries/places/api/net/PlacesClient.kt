// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: the client, which here searches a built-in list of places around Frankfurt am Main
// instead of Google's servers.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

interface PlacesClient {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse>

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}

internal class StandInPlacesClient : PlacesClient {
    /** Places whose name or address contains the query (any case), those inside the location bias first. */
    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val query = request.query.orEmpty()
        val bias = request.locationBias?.let { LatLngBounds(it.southwest, it.northeast) }
        val predictions = standInPlaces
            .filter { query.isNotBlank() && (it.name.contains(query, true) || it.address.contains(query, true)) }
            .sortedBy { bias?.contains(it.latLng) != true }
            .map { AutocompletePrediction(it.id, it.types, it.name, it.address, query) }
        // Tasks.forResult returns a task that has already completed, so listeners get these
        // predictions without the server round trip the real client makes, where the task
        // completes later.
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    /** The place with only the requested fields filled. */
    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = standInPlaces.find { it.id == request.placeId }
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: ${request.placeId}")))
        val fields = request.placeFields
        return Tasks.forResult(
            FetchPlaceResponse(
                Place(
                    id = place.id.takeIf { Place.Field.ID in fields },
                    latLng = place.latLng.takeIf { Place.Field.LAT_LNG in fields },
                    name = place.name.takeIf { Place.Field.NAME in fields },
                    address = place.address.takeIf { Place.Field.ADDRESS in fields },
                    addressComponents = place.addressComponents.takeIf { Place.Field.ADDRESS_COMPONENTS in fields }
                )
            )
        )
    }
}

private class StandInPlace(
    val id: String,
    val name: String,
    val address: String,
    val latLng: LatLng,
    val types: List<Place.Type>,
    val addressComponents: AddressComponents
)

// id|name|route|street number|postal code|city|state|latitude|longitude|place types
private const val PLACE_TABLE = """
darmstadt-hbf|Darmstadt Hauptbahnhof|Am Hauptbahnhof|20|64293|Darmstadt|Hessen|49.8725|8.6294|TRAIN_STATION,TRANSIT_STATION,POINT_OF_INTEREST,ESTABLISHMENT
mainz-hbf|Mainz Hauptbahnhof|Bahnhofplatz||55116|Mainz|Rheinland-Pfalz|50.0013|8.2587|TRAIN_STATION,TRANSIT_STATION,POINT_OF_INTEREST,ESTABLISHMENT
frankfurt-hbf|Frankfurt (Main) Hauptbahnhof|Am Hauptbahnhof||60329|Frankfurt am Main|Hessen|50.1071|8.6636|TRAIN_STATION,TRANSIT_STATION,POINT_OF_INTEREST,ESTABLISHMENT
frankfurt-suedbahnhof|Frankfurt (Main) Südbahnhof|Diesterwegplatz||60594|Frankfurt am Main|Hessen|50.0994|8.6863|TRAIN_STATION,TRANSIT_STATION,POINT_OF_INTEREST,ESTABLISHMENT
konstablerwache|Konstablerwache|Zeil||60313|Frankfurt am Main|Hessen|50.1147|8.6868|TRANSIT_STATION,POINT_OF_INTEREST,ESTABLISHMENT
frankfurt-airport|Frankfurt Airport|||60547|Frankfurt am Main|Hessen|50.0379|8.5622|AIRPORT,POINT_OF_INTEREST,ESTABLISHMENT
roemer|Römer|Römerberg|27|60311|Frankfurt am Main|Hessen|50.1106|8.6820|POINT_OF_INTEREST,ESTABLISHMENT
kaiserstrasse-12|Kaiserstraße 12|Kaiserstraße|12|60311|Frankfurt am Main|Hessen|50.1097|8.6745|STREET_ADDRESS
zeil-106|Zeil 106|Zeil|106|60313|Frankfurt am Main|Hessen|50.1142|8.6850|STREET_ADDRESS
berger-strasse-100|Berger Straße 100|Berger Straße|100|60316|Frankfurt am Main|Hessen|50.1195|8.6975|STREET_ADDRESS
frankfurt|Frankfurt am Main||||Frankfurt am Main|Hessen|50.1109|8.6821|LOCALITY,POLITICAL
sachsenhausen|Sachsenhausen||||Frankfurt am Main|Hessen|50.1000|8.6800|SUBLOCALITY_LEVEL_1,SUBLOCALITY,POLITICAL
offenbach|Offenbach am Main||||Offenbach am Main|Hessen|50.0956|8.7761|LOCALITY,POLITICAL
"""

private val standInPlaces = PLACE_TABLE.trim().lines().map { line ->
    val (id, name, route, number, postalCode) = line.split('|')
    val (city, state, latitude, longitude, types) = line.split('|').drop(5)
    val components = listOf(
        route to listOf("route"),
        number to listOf("street_number"),
        postalCode to listOf("postal_code"),
        city to listOf("locality", "political"),
        state to listOf("administrative_area_level_1", "political"),
        "Germany" to listOf("country", "political")
    ).filter { it.first.isNotEmpty() }.map { AddressComponent(it.first, it.second) }
    StandInPlace(
        id = id,
        name = name,
        address = listOf("$route $number".trim(), "$postalCode $city".trim(), "Germany").filter { it.isNotEmpty() }.joinToString(", "),
        latLng = LatLng(latitude.toDouble(), longitude.toDouble()),
        types = types.split(',').map { Place.Type.valueOf(it) },
        addressComponents = AddressComponents.newInstance(components)
    )
}
