/*
 * Declares an action that loads registration settings (legal links, email requirement, minimum
 * age) or returns a single failure value.
 */
package com.dormeria.feature.user.registration.actions

interface GetInitialRegistrationDataAction {
    suspend operator fun invoke(): Result

    sealed class Result {
        data class RegistrationData(
            val termsOfServiceUrl: String?,
            val privacyPolicyUrl: String?,
            val emailRequired: Boolean,
            val minimumAge: Int?
        ) : Result()
        object Failure : Result()
    }
}
