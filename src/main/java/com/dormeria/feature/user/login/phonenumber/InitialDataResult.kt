/*
 * Outcome of loading the initial data: both legal-document URLs, or a bare Error.
 */
package com.dormeria.feature.user.login.phonenumber

internal sealed class InitialDataResult {
    data class Success(
        val termsOfService: String,
        val privacyPolicy: String
    ) : InitialDataResult()

    object Error : InitialDataResult()
}
