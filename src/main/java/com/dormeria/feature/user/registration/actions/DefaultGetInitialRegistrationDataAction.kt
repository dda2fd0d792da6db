/*
 * Fetches the bootstrap configuration by suspending on its Rx source, then maps the client's terms
 * and privacy links, the provider's email requirement and its minimum age into a RegistrationData
 * result. The minimum age is null when no age confirmation is configured. Any exception while
 * loading or mapping is logged and returned as Failure instead of thrown.
 */
package com.dormeria.feature.user.registration.actions

import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import com.dormeria.plugins.bootstrap.BootstrapRepository
import javax.inject.Inject
import kotlinx.coroutines.rx2.await

internal class DefaultGetInitialRegistrationDataAction @Inject constructor(
    private val bootstrapRepository: BootstrapRepository,
) : GetInitialRegistrationDataAction {

    override suspend fun invoke(): GetInitialRegistrationDataAction.Result =
        try {
            // An Rx error surfaces here as an exception, caught below.
            val bootstrap = bootstrapRepository.getBootstrap().await()
            GetInitialRegistrationDataAction.Result.RegistrationData(
                termsOfServiceUrl = bootstrap.client.termsOfServiceUrl,
                privacyPolicyUrl = bootstrap.client.privacyPolicyUrl,
                emailRequired = bootstrap.provider.features.userEmailRequired,
                minimumAge = bootstrap.provider.features.minimumAgeConfirmation?.minimumAge,
            )
        } catch (e: Exception) {
            if (Logger.isLoggable(Severity.ERROR)) {
                Logger.logError(this, "Can't get initial registration data", e)
            }
            GetInitialRegistrationDataAction.Result.Failure
        }
}
