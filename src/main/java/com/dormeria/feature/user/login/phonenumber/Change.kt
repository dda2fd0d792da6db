/*
 * Sealed set of changes for the phone-number login screen: loading the legal links, editing the
 * number, opening either document, and sending the number with its outcome.
 */
package com.dormeria.feature.user.login.phonenumber

import com.dormeria.textref.TextRef

internal sealed class Change {
    /**
     * Only a grouping object; it is not itself a Change, unlike its nested Success and Failure.
     */
    object InitialLoading {
        data class Success(
            val privacyPolicy: String,
            val termsOfService: String
        ) : Change()

        object Failure : Change()
    }

    data class UpdateNumber(val number: String) : Change()

    object ShowPrivacyPolicy : Change()
    object ShowTermsOfService : Change()

    data class SendNumber(val usDataTransfer: UsDataTransfer) : Change() {
        data class Success(val registeredNumber: String) : Change()
        object Invalid : Change()
        data class Error(val message: TextRef? = null) : Change()
    }
}
