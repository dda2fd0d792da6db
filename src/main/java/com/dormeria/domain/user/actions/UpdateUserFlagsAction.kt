/*
 * Sends a partial change of the user's flags to the backend and reduces the answer to plain
 * success or error.
 */
package com.dormeria.domain.user.actions

import com.dormeria.api.models.ApiUserFlags
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result as ApiResult
import javax.inject.Inject
import kotlinx.coroutines.rx2.await

/** The user's flags to change; null leaves one as it is. */
data class UserFlags(
    val termsAccepted: Boolean? = null,
    val trackingConsent: Boolean? = null,
    val marketingConsent: Boolean? = null,
    val failedPaymentsSeen: Boolean? = null,
)

interface UpdateUserFlagsAction {
    suspend operator fun invoke(flags: UserFlags): Result

    sealed class Result {
        object Success : Result()
        object Error : Result()
    }
}

class DefaultUpdateUserFlagsAction @Inject constructor(private val iokiService: IokiService) : UpdateUserFlagsAction {
    /**
     * The four fields go one to one, in order, into ApiUserFlags, with nulls passed along as null.
     * Any Result.Error, intercepted or not, becomes Error, so the caller gets no status or
     * message.
     */
    override suspend fun invoke(flags: UserFlags): UpdateUserFlagsAction.Result =
        when (iokiService.updateUserFlags(ApiUserFlags(flags.termsAccepted, flags.trackingConsent, flags.marketingConsent, flags.failedPaymentsSeen)).await()) {
            is ApiResult.Success -> UpdateUserFlagsAction.Result.Success
            is ApiResult.Error -> UpdateUserFlagsAction.Result.Error
        }
}
