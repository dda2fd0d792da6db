package com.dormeria.plugins.ride

import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.api.service.orThrow
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.toOptional

interface RideObserver {
    /**
     * The ride, then each change of it.
     */
    fun observeRide(rideId: String): Observable<ApiRideResponse>
}

/**
 * Asks the backend for the ride every [POLL_SECONDS] seconds (on the computation scheduler); failed
 * polls are skipped.
 */
class PollingRideObserver(private val iokiService: IokiService) : RideObserver {
    override fun observeRide(rideId: String): Observable<ApiRideResponse> =
        Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS)
            .concatMapMaybe {
                iokiService.getRide(rideId).flatMapMaybe { if (it is Result.Success) Maybe.just(it.data) else Maybe.empty() }
            }
            .distinctUntilChanged()

    companion object {
        const val POLL_SECONDS = 5L
    }
}

class CurrentRideRepository(private val iokiService: IokiService) {
    /**
     * The signed-in user's ride in progress, if any; errors when it cannot be had.
     */
    fun getCurrentRide(): Single<Optional<ApiRideResponse>> = iokiService.getCurrentRide().map { it.orThrow().toOptional() }
}
