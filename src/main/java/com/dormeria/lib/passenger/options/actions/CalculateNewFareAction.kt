/*
 * Asks the backend what a booked ride's fare would be with another passenger list and reports the
 * change from the current fare. The request carries the current fare's version and the passengers
 * in their API form. The response is unwrapped with orThrow before the difference is taken.
 */
package com.dormeria.lib.passenger.options.actions

import com.dormeria.api.models.ApiFare
import com.dormeria.api.models.ApiFareRequest
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.orThrow
import com.dormeria.domain.payment.models.Money
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.toApiPassengerSelection
import com.dormeria.lib.passenger.options.existingride.Price
import dagger.Binds
import dagger.Module
import io.reactivex.Single
import javax.inject.Inject

internal interface CalculateNewFareAction {
    /**
     * How the booked ride's [fare] would change with [passengers]; errors when the backend cannot tell.
     */
    operator fun invoke(fare: ApiFare, passengers: List<Passenger>): Single<Result>

    sealed class Result {
        data class Success(val priceDelta: Price) : Result()
    }
}

internal class DefaultCalculateNewFareAction @Inject constructor(
    private val iokiService: IokiService,
) : CalculateNewFareAction {
    override fun invoke(fare: ApiFare, passengers: List<Passenger>): Single<CalculateNewFareAction.Result> =
        iokiService.calculateFare(fare.rideId!!, ApiFareRequest(fare.version, passengers.map { it.toApiPassengerSelection() }))
            .map {
                val newFare = it.orThrow()
                // New minus old, in the new fare's currency: an old amount of 1200 and a new one
                // of 1550 give 350, and a cheaper fare gives a negative amount.
                val delta = Money(newFare.finalPrice.amount - fare.finalPrice.amount, newFare.finalPrice.currency)
                CalculateNewFareAction.Result.Success(Price(delta, newFare.estimate))
            }
}

/**
 * Binds the default implementation to the interface for injection.
 */
@Module
internal interface CalculateNewFareActionModule {
    @Binds
    fun bind(implementation: DefaultCalculateNewFareAction): CalculateNewFareAction
}
