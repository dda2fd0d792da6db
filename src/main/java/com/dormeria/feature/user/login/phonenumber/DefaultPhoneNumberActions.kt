/*
 * Implements PhoneNumberActions by turning service and action results into this feature's own
 * result types. getInitialData fetches client info and yields both legal URLs or an error;
 * sendNumber maps the consent value onto the action's enum and its outcome onto SendNumberResult.
 */
package com.dormeria.feature.user.login.phonenumber

import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.feature.user.login.R
import com.dormeria.textref.TextRef
import com.dormeria.ui.common.actions.RequestPhoneVerificationCodeAction
import io.reactivex.Single
import se.gustavkarlsson.koptional.Absent
import se.gustavkarlsson.koptional.toOptional

internal class DefaultPhoneNumberActions(
    private val iokiService: IokiService,
    private val requestPhoneVerificationCodeAction: RequestPhoneVerificationCodeAction
) : PhoneNumberActions {

    override fun getInitialData(): Single<InitialDataResult> = iokiService.requestClientInfo()
        .map {
            // Non-success results become Absent, so the destructured clientInfo below is null and
            // the result is Error.
            when (it) {
                is Result.Success -> it.data.toOptional()
                else -> Absent
            }
        }
        .map { (clientInfo) ->
            if (clientInfo?.privacyPolicyUrl != null && clientInfo.termsOfServiceUrl != null) {
                // Both URLs must be present; if either is null the whole result is Error.
                InitialDataResult.Success(
                    privacyPolicy = clientInfo.privacyPolicyUrl,
                    termsOfService = clientInfo.termsOfServiceUrl
                )
            } else {
                InitialDataResult.Error
            }
        }

    override fun sendNumber(number: String, usDataTransfer: UsDataTransfer): Single<SendNumberResult> {
        // Exhaustive mapping between the two same-named enums, so a new constant on this side
        // fails to compile until mapped here.
        val transfer = when (usDataTransfer) {
            UsDataTransfer.APPROVED -> RequestPhoneVerificationCodeAction.UsDataTransfer.APPROVED
            UsDataTransfer.NOT_ASKED -> RequestPhoneVerificationCodeAction.UsDataTransfer.NOT_ASKED
        }
        return requestPhoneVerificationCodeAction(number, transfer)
            .map {
                when (it) {
                    RequestPhoneVerificationCodeAction.Result.PhoneNumberInvalid -> SendNumberResult.Invalid
                    is RequestPhoneVerificationCodeAction.Result.Success -> SendNumberResult.Success(it.phoneNumber)
                    is RequestPhoneVerificationCodeAction.Result.Error -> SendNumberResult.Error(TextRef.stringRes(R.string.common_error_generic))
                    // Interrupted yields an Error with no message, while Error carries the generic
                    // error text.
                    RequestPhoneVerificationCodeAction.Result.Interrupted -> SendNumberResult.Error()
                }
            }
    }
}
