/*
 * Decides which workflow the app opens. Checks over local storage, the profile, the location
 * permission and several primer actions run in turn, and the first unmet step returns its
 * destination. Since the chain runs inside rxSingle, any awaited call that errors makes the whole
 * Single error.
 */
package com.dormeria.ui.navigation.actions

import com.dormeria.feature.failedpayment.primer.action.ShouldShowFailedPaymentsPrimingAction
import com.dormeria.feature.user.missing.email.UserHasMissingEmailAction
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.product.picker.primer.action.ShouldShowProductPickerPrimerAction
import com.dormeria.lib.tracking.TrackingConfiguration
import com.dormeria.lib.user.UserAuthRepository
import com.dormeria.lib.user.UserProfileRepository
import com.dormeria.marketing.primer.action.ShouldShowMarketingPrimerAction
import com.dormeria.plugins.bootstrap.BootstrapRepository
import com.dormeria.plugins.permission.PermissionRationaleSuppression
import com.dormeria.plugins.permission.PermissionRepository
import com.dormeria.plugins.ride.CurrentRideRepository
import dagger.Binds
import dagger.Module
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle

interface DetectWorkflowAction {
    /** The workflow to show now; errors when the backend cannot tell. */
    operator fun invoke(): Single<Destination>

    @Module
    interface Binder {
        @Binds
        fun bind(implementation: DefaultDetectWorkflowAction): DetectWorkflowAction
    }
}

/**
 * The start routing: the first step in this order that is not done yet, else the current ride, else
 * ride creation. It also switches usage tracking to the user's consent.
 */
class DefaultDetectWorkflowAction @Inject constructor(
    private val userAuthRepository: UserAuthRepository,
    bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
    private val currentRideRepository: CurrentRideRepository,
    private val permissionRepository: PermissionRepository,
    private val trackingConfiguration: TrackingConfiguration,
    private val permissionRationaleSuppression: PermissionRationaleSuppression,
    private val onboardingPersistedValue: PersistedValue<Boolean>,
    private val shouldShowProductPickerPrimerAction: ShouldShowProductPickerPrimerAction,
    private val shouldShowMarketingPrimerAction: ShouldShowMarketingPrimerAction,
    private val shouldShowFailedPaymentsPrimingAction: ShouldShowFailedPaymentsPrimingAction,
    private val userHasMissingEmailAction: UserHasMissingEmailAction,
) : DetectWorkflowAction {
    /**
     * rxSingle runs detect anew on each subscription, so every retry starts the chain from the
     * top.
     */
    override fun invoke(): Single<Destination> = rxSingle { detect() }

    private suspend fun detect(): Destination {
        // Onboarding is checked before the token and before any backend call.
        if (!onboardingPersistedValue.value) return Destination.User.Onboarding
        if (userAuthRepository.token == null) return Destination.User.Authentication
        // Every later step needs the profile. A failed fetch errors the Single instead of choosing
        // a destination.
        val user = userProfileRepository.getUser().await()
        if (user.firstName == null) return Destination.User.Registration
        // A null consent stops at the tracking primer and leaves tracking unchanged. A true or
        // false consent is written first, then routing goes on.
        trackingConfiguration.enabled = user.trackingConsent ?: return Destination.Generic.TrackingPrimer
        // The rationale screen shows only when the permission is missing and not suppressed. With
        // the suppression set, routing continues without location.
        if (!permissionRepository.isLocationPermissionGranted() && !permissionRationaleSuppression.value) {
            return Destination.Generic.PermissionRationale
        }
        // The primer checks are awaited one at a time in this order; each runs only when all
        // earlier ones answered false.
        return when {
            shouldShowProductPickerPrimerAction().await() -> Destination.Generic.ProductPickerPrimer
            shouldShowMarketingPrimerAction().await() -> Destination.Generic.MarketingPrimer
            shouldShowFailedPaymentsPrimingAction().await() -> Destination.Generic.FailedPaymentPrimer
            // Once no primer applies, a ride in progress opens its status screen with false as the
            // second argument. Without one, ride creation opens with three nulls.
            userHasMissingEmailAction().await() -> Destination.Generic.MissingEmail
            else -> currentRideRepository.getCurrentRide().await().value?.let { Destination.Ride.Status(it.id, false) }
                ?: Destination.Ride.Creation(null, null, null)
        }
    }
}
