/*
 * Wraps the Task-based calls of the Google Places client as RxJava Singles for place lookups.
 * DefaultGooglePlacesRxClient forwards each request to PlacesClient and converts the returned Task
 * with toSingle.
 */
package com.dormeria.lib.places

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import io.reactivex.Single

/** The calls of the Google Places client that [GooglePlaces] makes, as [Single]s. */
internal interface GooglePlacesRxClient {
    fun fetchPredictions(request: FindAutocompletePredictionsRequest): Single<FindAutocompletePredictionsResponse>

    fun fetchPlace(request: FetchPlaceRequest): Single<FetchPlaceResponse>
}

internal class DefaultGooglePlacesRxClient(private val placesClient: PlacesClient) : GooglePlacesRxClient {
    /**
     * The Places request starts when this method is called, not on subscription; subscribing again
     * listens to the same Task instead of fetching again.
     */
    override fun fetchPredictions(request: FindAutocompletePredictionsRequest) =
        placesClient.findAutocompletePredictions(request).toSingle()

    override fun fetchPlace(request: FetchPlaceRequest) = placesClient.fetchPlace(request).toSingle()
}

/** Emits on the thread that completes the task. */
private fun <T : Any> Task<T>.toSingle(): Single<T> = Single.create { emitter ->
    addOnSuccessListener(Runnable::run, emitter::onSuccess)
    // A Task that has already completed still calls listeners added later, so a late subscriber
    // gets the stored result or failure.
    addOnFailureListener(Runnable::run, emitter::onError)
}
