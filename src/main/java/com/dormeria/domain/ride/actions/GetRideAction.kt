/*
 * Loads one ride by suspending on the service's Single, then turns the Result into this action's
 * own three outcomes.
 */
package com.dormeria.domain.ride.actions

import com.dormeria.R
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result as ApiResult
import com.dormeria.textref.TextRef
import kotlinx.coroutines.rx2.await

interface GetRideAction {
    suspend operator fun invoke(rideId: String): Result

    sealed class Result {
        data class Success(val ride: ApiRideResponse) : Result()
        data class UnknownError(val message: TextRef) : Result()
        object ConnectivityError : Result()
    }
}

class DefaultGetRideAction(private val iokiService: IokiService) : GetRideAction {
    /**
     * Connectivity is matched before the Error catch-all. Every other error becomes the generic
     * text, even an API error whose body carries a backend message.
     */
    override suspend fun invoke(rideId: String) = when (val result = iokiService.getRide(rideId).await()) {
        is ApiResult.Success -> GetRideAction.Result.Success(result.data)
        is ApiResult.Error.Connectivity -> GetRideAction.Result.ConnectivityError
        is ApiResult.Error -> GetRideAction.Result.UnknownError(TextRef.stringRes(R.string.common_error_generic))
    }
}
