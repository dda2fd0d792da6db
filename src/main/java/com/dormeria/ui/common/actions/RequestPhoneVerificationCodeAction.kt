/*
 * Asks the backend to text a verification code and folds the API result into four outcomes the UI
 * can branch on.
 */
package com.dormeria.ui.common.actions

import com.dormeria.api.models.ApiPhoneVerificationRequest
import com.dormeria.api.service.IokiService
import com.dormeria.ui.common.actions.RequestPhoneVerificationCodeAction.Result
import com.dormeria.ui.common.actions.RequestPhoneVerificationCodeAction.UsDataTransfer
import io.reactivex.Single
import javax.inject.Inject
import com.dormeria.api.service.Result as ApiResult

/** Has the backend send a code by SMS to a phone number. The Single never errors. */
interface RequestPhoneVerificationCodeAction {
    operator fun invoke(phoneNumber: String, usDataTransfer: UsDataTransfer): Single<Result>

    enum class UsDataTransfer { APPROVED, NOT_ASKED }

    sealed class Result {
        object PhoneNumberInvalid : Result()
        /**
         * Carries the phone number from the backend's response, not the one passed in.
         */
        data class Success(val phoneNumber: String) : Result()
        object Error : Result()
        object Interrupted : Result()
    }
}

class DefaultRequestPhoneVerificationCodeAction @Inject constructor(
    private val iokiService: IokiService,
) : RequestPhoneVerificationCodeAction {
    /**
     * The request flag is true only for APPROVED; NOT_ASKED sends false.
     */
    override fun invoke(phoneNumber: String, usDataTransfer: UsDataTransfer): Single<Result> = iokiService
        .requestPhoneVerification(ApiPhoneVerificationRequest(phoneNumber, usDataTransfer == UsDataTransfer.APPROVED))
        .map { result ->
            when {
                result is ApiResult.Success -> Result.Success(result.data.phoneNumber)
                // Any failure that is not an API error becomes Error. Ruling those out here lets
                // the lines below read intercepted and errors.
                result !is ApiResult.Error.Api -> Result.Error
                // This check comes before the error codes, so an intercepted response is
                // Interrupted even if it also carries invalid_phone_number.
                result.intercepted -> Result.Interrupted
                result.errors.any { it.code == "invalid_phone_number" } -> Result.PhoneNumberInvalid
                else -> Result.Error
            }
        }
}
