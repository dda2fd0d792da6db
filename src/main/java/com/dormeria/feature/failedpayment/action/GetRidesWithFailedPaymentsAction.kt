/*
 * Makes the backend's list of rides with failed payments an injectable action. The Binder has
 * Dagger supply the default, which forwards to IokiService.
 */
package com.dormeria.feature.failedpayment.action

import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import dagger.Binds
import dagger.Module
import io.reactivex.Single
import javax.inject.Inject

interface GetRidesWithFailedPaymentsAction {
    operator fun invoke(): Single<Result<List<ApiRideResponse>>>

    @Module
    interface Binder {
        @Binds
        fun bind(implementation: DefaultGetRidesWithFailedPaymentsAction): GetRidesWithFailedPaymentsAction
    }
}

class DefaultGetRidesWithFailedPaymentsAction @Inject constructor(
    private val iokiService: IokiService,
) : GetRidesWithFailedPaymentsAction {
    /**
     * No mapping or caching: the service's Single is returned as it is, Result errors included.
     */
    override fun invoke() = iokiService.getRidesWithFailedPayments()
}
