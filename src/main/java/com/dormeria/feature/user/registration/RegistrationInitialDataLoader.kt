/*
 * Registers a suspending event source that fetches initial registration data and maps the result
 * to an InitialLoadingFinished change for the reducer. Missing legal URLs are logged but still
 * passed on, so the reducer decides what to show when the user asks for them.
 */
package com.dormeria.feature.user.registration

import com.dormeria.feature.user.registration.actions.GetInitialRegistrationDataAction
import com.dormeria.lib.knot.suspendSource
import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import de.halfbit.knot.EventsBuilder

internal class RegistrationInitialDataLoader(
    private val action: GetInitialRegistrationDataAction
) : (EventsBuilder<Change>) -> Unit {
    override fun invoke(builder: EventsBuilder<Change>) {
        builder.suspendSource {
            when (val result = action.invoke()) {
                // The failure result carries no details, so the change reports only that loading
                // failed.
                GetInitialRegistrationDataAction.Result.Failure ->
                    Change.InitialLoadingFinished.Failure
                is GetInitialRegistrationDataAction.Result.RegistrationData -> {
                    // A missing URL is logged as an error only when that severity is enabled;
                    // loading still counts as successful.
                    if (result.termsOfServiceUrl == null || result.privacyPolicyUrl == null) {
                        if (Logger.isLoggable(Severity.ERROR)) {
                            Logger.logError(
                                builder,
                                "Product is missing a valid termsOfServiceUrl or privacyPolicyUrl!",
                                null
                            )
                        }
                    }
                    Change.InitialLoadingFinished.Success(
                        termsOfServiceUrl = result.termsOfServiceUrl,
                        privacyPolicyUrl = result.privacyPolicyUrl,
                        emailRequired = result.emailRequired,
                        minimumAge = result.minimumAge
                    )
                }
            }
        }
    }
}
