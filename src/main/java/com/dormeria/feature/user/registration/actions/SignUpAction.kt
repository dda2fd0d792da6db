/*
 * Defines the sign-up contract. The suspending invoke takes the form details and returns Success
 * with the user, Failure with displayable text, or Interrupted. toRequest maps the details onto
 * the API request and renames newsletter to marketingConsent and receipts to emailReceipts.
 * ConflictException is the exception type for an HTTP 409 reply.
 */
package com.dormeria.feature.user.registration.actions

import com.dormeria.api.models.ApiSignUpRequest
import com.dormeria.api.models.ApiUser
import com.dormeria.textref.TextRef

/** Writes the signed-in user's profile filled in on registration. */
interface SignUpAction {
    suspend operator fun invoke(details: SignUpDetails): SignUpResult

    data class SignUpDetails(
        val firstName: String,
        val lastName: String,
        val email: String?,
        val newsletter: Boolean,
        val receipts: Boolean,
        val termsAccepted: Boolean,
        val minimumAgeConfirmed: Boolean,
    )

    sealed class SignUpResult {
        data class Success(val user: ApiUser) : SignUpResult()
        data class Failure(val error: TextRef) : SignUpResult()

        object Interrupted : SignUpResult()
    }
}

/** HTTP 409: the version sent is not the current one. */
class ConflictException : Exception()

/**
 * version is null here, unlike MissingEmailFragment, which passes the fetched profile's version.
 */
fun SignUpAction.SignUpDetails.toRequest() = ApiSignUpRequest(
    firstName = firstName,
    lastName = lastName,
    email = email,
    marketingConsent = newsletter,
    emailReceipts = receipts,
    termsAccepted = termsAccepted,
    minimumAgeConfirmed = minimumAgeConfirmed,
    version = null,
)
