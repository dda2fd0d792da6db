package com.dormeria.lib.places

import android.graphics.Typeface
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.Place.Field.ADDRESS
import com.google.android.libraries.places.api.model.Place.Field.ADDRESS_COMPONENTS
import com.google.android.libraries.places.api.model.Place.Field.ID
import com.google.android.libraries.places.api.model.Place.Field.LAT_LNG
import com.google.android.libraries.places.api.model.Place.Field.NAME
import com.google.android.libraries.places.api.model.Place.Type.ADMINISTRATIVE_AREA_LEVEL_1
import com.google.android.libraries.places.api.model.Place.Type.ADMINISTRATIVE_AREA_LEVEL_2
import com.google.android.libraries.places.api.model.Place.Type.ADMINISTRATIVE_AREA_LEVEL_3
import com.google.android.libraries.places.api.model.Place.Type.COUNTRY
import com.google.android.libraries.places.api.model.Place.Type.FLOOR
import com.google.android.libraries.places.api.model.Place.Type.LOCALITY
import com.google.android.libraries.places.api.model.Place.Type.POSTAL_CODE
import com.google.android.libraries.places.api.model.Place.Type.POSTAL_CODE_PREFIX
import com.google.android.libraries.places.api.model.Place.Type.POSTAL_TOWN
import com.google.android.libraries.places.api.model.Place.Type.SUBLOCALITY
import com.google.android.libraries.places.api.model.Place.Type.SUBLOCALITY_LEVEL_1
import com.google.android.libraries.places.api.model.Place.Type.SUBLOCALITY_LEVEL_2
import com.google.android.libraries.places.api.model.Place.Type.SUBLOCALITY_LEVEL_3
import com.google.android.libraries.places.api.model.Place.Type.SUBLOCALITY_LEVEL_4
import com.google.android.libraries.places.api.model.Place.Type.SUBLOCALITY_LEVEL_5
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import com.dormeria.lib.places.model.AutoCompleteRequest
import com.dormeria.lib.places.model.PlaceDetails
import com.dormeria.lib.places.model.Prediction
import io.reactivex.Single

/**
 * Wrapper around google places.
 * It fetches details for autocomplete predictions and for place ids and maps these to the classes of this module.
 */
internal class GooglePlaces constructor(
    private val googleClient: GooglePlacesRxClient,
    private val createSessionToken: () -> AutocompleteSessionToken = { AutocompleteSessionToken.newInstance() },
    private val searchHighlightStyle: CharacterStyle = StyleSpan(Typeface.BOLD)
) : Places {

    // Autocomplete and place fetches reuse this token, so Google groups them into one session. It
    // is replaced only after getPlace succeeds, which means a failed lookup keeps the session
    // open.
    private var token = createSessionToken()

    /**
     * Fetches autocomplete predictions for a given query text and place filters.
     *
     * @see AutoCompleteRequest
     */
    override fun autocomplete(request: AutoCompleteRequest): Single<List<Prediction>> {
        // This only biases the results: predictions outside searchBiasBounds can still be
        // returned.
        val googlePredictionRequest = FindAutocompletePredictionsRequest.builder()
            .setLocationBias(RectangularBounds.newInstance(request.searchBiasBounds))
            .setSessionToken(token)
            .setQuery(request.text)
            .build()

        // A prediction is dropped if any of its types is excluded. For example, one typed
        // [LOCALITY, POLITICAL] is dropped because LOCALITY matches.
        return googleClient.fetchPredictions(googlePredictionRequest)
            .map { response ->
                response.autocompletePredictions
                    // if these types are contained in a prediction we do not return it
                    .filterNot { it.placeTypes.intersect(excludedPlaceTypes).isNotEmpty() }
                    .map { it.toPrediction(searchHighlightStyle) }
            }
    }

    /**
     * Fetches details for a place.
     *
     * @see PlaceDetails
     */
    override fun getPlace(placeId: String): Single<PlaceDetails> =
        fetch(placeId, requestedPlaceFields)
            .onErrorResumeNext { error ->
                if (error.isAddressComponentError()) {
                    if (Logger.isLoggable(Severity.WARN)) {
                        Logger.logWarn(this, "Google Places request failed because of broken AddressComponent", error)
                    }
                    // There is one retry, with the same token and without ADDRESS_COMPONENTS. If
                    // it fails too, that error goes to the subscriber. On success,
                    // addressComponents is null and every addressComponent field maps to "".
                    fetch(placeId, requestedPlaceFields - Place.Field.ADDRESS_COMPONENTS)
                } else {
                    // Any other error passes through unchanged and doesn't trigger a retry.
                    Single.error(error)
                }
            }
            .doOnSuccess { token = createSessionToken() }
            .map { response -> response.place.toPlaceDetails() }

    // This reads the token at call time, so the retry still uses the token of the failed attempt.
    private fun fetch(placeId: String, fields: List<Place.Field>): Single<FetchPlaceResponse> {
        val googlePlaceFetchRequest = FetchPlaceRequest.builder(placeId, fields)
            .setSessionToken(token)
            .build()

        return googleClient.fetchPlace(googlePlaceFetchRequest)
    }
}

/**
 * We request a list of place fields which are then filled by the Google places API.
 */
val requestedPlaceFields: List<Place.Field> = listOf(
    ID,
    ADDRESS_COMPONENTS,
    ADDRESS,
    LAT_LNG,
    NAME
)
/**
 * Only paired with the "AddressComponent" message check does this status code trigger the fallback
 * fetch.
 */
private const val GOOGLE_API_ERROR_CODE = 8

/**
 * We don't want to return areas/regions/other high-level entities of a city.
 * To filter out the type of places we compare the types of the places provided by the Google api.
 * If these types lists have any intersection we do not include the place in our list of predictions.
 */
private val excludedPlaceTypes = listOf(
    COUNTRY,
    LOCALITY,
    SUBLOCALITY,
    SUBLOCALITY_LEVEL_1,
    SUBLOCALITY_LEVEL_2,
    SUBLOCALITY_LEVEL_3,
    SUBLOCALITY_LEVEL_4,
    SUBLOCALITY_LEVEL_5,
    ADMINISTRATIVE_AREA_LEVEL_1,
    ADMINISTRATIVE_AREA_LEVEL_2,
    ADMINISTRATIVE_AREA_LEVEL_3,
    FLOOR,
    POSTAL_CODE,
    POSTAL_CODE_PREFIX,
    POSTAL_TOWN
)

/**
 * Whether the places api failed with API error 8 because of a broken AddressComponent.
 * In that case the place is fetched again without address components.
 */
private fun Throwable.isAddressComponentError() =
    this is ApiException &&
        statusCode == GOOGLE_API_ERROR_CODE &&
        message?.contains("AddressComponent") == true

/**
 * Maps a [AutocompletePrediction] from the Google places api to a [Prediction]
 */
private fun AutocompletePrediction.toPrediction(searchHighlightStyle: CharacterStyle) =
    Prediction(
        getPrimaryText(searchHighlightStyle),
        getSecondaryText(searchHighlightStyle),
        placeId,
        placeTypes.map { it.toString().toUpperCase() }
    )

/**
 * A component with several types appears under each type key. When two components share a type,
 * toMap keeps the last one.
 */
private fun AddressComponents.toMap(): Map<String, String> =
    asList().flatMap { component ->
        component.types.map { type ->
            Pair(type, component.name)
        }
    }.toMap()

/**
 * Maps a [Place] from the Google places api to a [PlaceDetails]
 * We forward the address components provided by the Google api as a map.
 */
private fun Place.toPlaceDetails(): PlaceDetails {
    // If no components were returned, as after the fallback fetch, the map is empty and every
    // addressComponent field below becomes "".
    val addressComponents = addressComponents?.toMap() ?: emptyMap()

    // All four of these fields are requested in requestedPlaceFields. If one is still missing, !!
    // throws inside map and the Single fails.
    return PlaceDetails(
        id = id!!,
        lat = latLng!!.latitude,
        lng = latLng!!.longitude,
        name = name!!,
        address = address!!,
        addressComponentRoute = addressComponents["route"] ?: "",
        addressComponentStreetNumber = addressComponents["street_number"] ?: "",
        addressComponentPostalCode = addressComponents["postal_code"] ?: "",
        addressComponentCity = addressComponents["locality"] ?: "",
        addressComponentAdministrativeAreaLevel1 = addressComponents["administrative_area_level_1"] ?: "",
        addressComponentCountry = addressComponents["country"] ?: ""
    )
}
