/*
 * Tests the Places wrapper under Robolectric. Autocomplete must drop predictions whose types are
 * excluded. Fetching a place must retry once without address components, and only for one
 * particular status and message. A delegating client fails every fetch that asks for address
 * components and records, for each fetch, whether it asked for them, so the retries can be
 * counted.
 */
package com.dormeria.lib.places

import com.dormeria.lib.places.model.AutoCompleteRequest
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.google.android.libraries.places.api.Places as PlacesSdk

@RunWith(RobolectricTestRunner::class)
class GooglePlacesTest {
    @Test
    fun dropsPredictionsOfExcludedTypes() {
        val bias = LatLngBounds(LatLng(50.0, 8.5), LatLng(50.2, 8.8))
        val places = createPlaces(RuntimeEnvironment.getApplication())
        // Only the place ids of the returned predictions are compared.
        val ids = places.autocomplete(AutoCompleteRequest("frankfurt", bias)).blockingGet().map { it.placeId }
        // the city "Frankfurt am Main" (LOCALITY) and the district Sachsenhausen (SUBLOCALITY) match but are dropped
        assertEquals(listOf(true, false, false), listOf("frankfurt-hbf", "frankfurt", "sachsenhausen").map { it in ids })
    }

    @Test
    fun retriesOnceWithoutAddressComponentsOnlyForTheAddressComponentError() {
        // Status 8 with this message is the case expected to trigger the retry.
        val broken = FailingAddressComponents(8, "Invalid AddressComponent")
        val place = GooglePlaces(broken).getPlace("zeil-106").blockingGet()
        // Two fetches are made: the first asks for components and fails, the second is sent
        // without them. The place keeps its name, and its route and city come back empty.
        assertEquals(listOf(true, false), broken.requestedComponents)
        assertEquals(listOf("Zeil 106", "", ""), listOf(place.name, place.addressComponentRoute, place.addressComponentCity))

        // The same status with another message, or a similar message under status 13, is not
        // retried. The ApiException passes through unchanged after a single fetch.
        for ((status, message) in listOf(8 to "Internal error", 13 to "AddressComponent")) {
            val failing = FailingAddressComponents(status, message)
            GooglePlaces(failing).getPlace("zeil-106").test()
                .assertError { it is ApiException && it.statusCode == status }
            assertEquals(listOf(true), failing.requestedComponents)
        }
    }

    /** The stand-in client, failing every fetch that asks for address components. */
    private class FailingAddressComponents(
        private val status: Int,
        private val message: String,
        private val client: GooglePlacesRxClient = DefaultGooglePlacesRxClient(PlacesSdk.createClient(RuntimeEnvironment.getApplication())),
    ) : GooglePlacesRxClient by client {
        /**
         * One entry per fetch, true when that fetch asked for ADDRESS_COMPONENTS.
         */
        val requestedComponents = mutableListOf<Boolean>()

        override fun fetchPlace(request: FetchPlaceRequest): Single<FetchPlaceResponse> {
            val withComponents = Place.Field.ADDRESS_COMPONENTS in request.placeFields
            requestedComponents += withComponents
            // Requests without components go to the wrapped client, which also serves every other
            // method through delegation.
            return if (withComponents) Single.error(ApiException(Status(status, message))) else client.fetchPlace(request)
        }
    }
}
