/*
 * Decides from the bootstrap data whether the failed-payment notice should appear, and the Binder
 * makes Dagger inject the default implementation.
 */
package com.dormeria.feature.failedpayment.primer.action

import com.dormeria.plugins.bootstrap.BootstrapRepository
import dagger.Binds
import dagger.Module
import io.reactivex.Single
import javax.inject.Inject

interface ShouldShowFailedPaymentsPrimingAction {
    operator fun invoke(): Single<Boolean>

    @Module
    interface Binder {
        @Binds
        fun bind(implementation: DefaultShouldShowFailedPaymentsPrimingAction): ShouldShowFailedPaymentsPrimingAction
    }
}

/** True when the provider takes payments and the signed-in user has rides whose payment failed. */
class DefaultShouldShowFailedPaymentsPrimingAction @Inject constructor(
    private val bootstrapRepository: BootstrapRepository,
) : ShouldShowFailedPaymentsPrimingAction {
    /**
     * Both must hold: when the provider has payments off, failedPayments is ignored. A failing
     * getBootstrap fails this Single as well.
     */
    override fun invoke(): Single<Boolean> =
        bootstrapRepository.getBootstrap().map { it.provider.features.payments && it.failedPayments }
}
