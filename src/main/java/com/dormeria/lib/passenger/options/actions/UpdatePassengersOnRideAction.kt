/*
 * Sends a booked ride's new passenger list to the backend, together with the ride and fare
 * versions it was chosen against, and returns the updated ride. Passengers are mapped to their API
 * form one by one, in order.
 */
package com.dormeria.lib.passenger.options.actions

import com.dormeria.api.models.ApiPassengersUpdate
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.orThrow
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.toApiPassengerSelection
import dagger.Binds
import dagger.Module
import io.reactivex.Single
import javax.inject.Inject

internal interface UpdatePassengersOnRideAction {
    /**
     * Books [passengers] on the ride, naming the ride and fare versions they were chosen for; errors
     * when the backend refuses (a stale version, for example).
     */
    operator fun invoke(rideId: String, passengers: List<Passenger>, rideVersion: Int, fareVersion: Int): Single<Result>

    sealed class Result {
        data class Success(val ride: ApiRideResponse) : Result()
    }
}

internal class DefaultUpdatePassengersOnRideAction @Inject constructor(
    private val iokiService: IokiService,
) : UpdatePassengersOnRideAction {
    override fun invoke(
        rideId: String,
        passengers: List<Passenger>,
        rideVersion: Int,
        fareVersion: Int,
    ): Single<UpdatePassengersOnRideAction.Result> =
        iokiService.updatePassengers(rideId, ApiPassengersUpdate(rideVersion, fareVersion, passengers.map { it.toApiPassengerSelection() }))
            .map { UpdatePassengersOnRideAction.Result.Success(it.orThrow()) }
}

/**
 * Lets callers inject the interface while the default implementation does the work.
 */
@Module
internal interface UpdatePassengersOnRideActionModule {
    @Binds
    fun bind(implementation: DefaultUpdatePassengersOnRideAction): UpdatePassengersOnRideAction
}
