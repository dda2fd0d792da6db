package com.dormeria.api.models

import com.squareup.moshi.Json

/**
 * The signed-in user. A user who signed in with a phone number but never signed up has no names.
 * `version` grows with every change; writes that send an older one are refused (HTTP 409).
 */
data class ApiUser(
    val id: String,
    val version: Int,
    @Json(name = "phone_number")
    val phoneNumber: String,
    @Json(name = "first_name")
    val firstName: String?,
    @Json(name = "last_name")
    val lastName: String?,
    val email: String?,
    @Json(name = "terms_accepted")
    val termsAccepted: Boolean,
    /**
     * Null while the user has not decided.
     */
    @Json(name = "tracking_consent")
    val trackingConsent: Boolean?,
    @Json(name = "marketing_consent")
    val marketingConsent: Boolean?,
)

/**
 * The profile sent on sign-up; a null [version] stands for the first version of the user.
 */
data class ApiSignUpRequest(
    @Json(name = "first_name")
    val firstName: String,
    @Json(name = "last_name")
    val lastName: String,
    val email: String?,
    @Json(name = "marketing_consent")
    val marketingConsent: Boolean,
    @Json(name = "email_receipts")
    val emailReceipts: Boolean,
    @Json(name = "terms_accepted")
    val termsAccepted: Boolean,
    @Json(name = "minimum_age_confirmed")
    val minimumAgeConfirmed: Boolean,
    val version: Int?,
)

/**
 * Only the flags that are not null are changed.
 */
data class ApiUserFlags(
    @Json(name = "terms_accepted")
    val termsAccepted: Boolean? = null,
    @Json(name = "tracking_consent")
    val trackingConsent: Boolean? = null,
    @Json(name = "marketing_consent")
    val marketingConsent: Boolean? = null,
    @Json(name = "failed_payments_seen")
    val failedPaymentsSeen: Boolean? = null,
)

data class ApiPhoneVerificationRequest(
    @Json(name = "phone_number")
    val phoneNumber: String,
    @Json(name = "us_data_transfer_approved")
    val usDataTransferApproved: Boolean,
)

/**
 * The number as the backend registered it, to which it sent the code.
 */
data class ApiPhoneVerification(
    @Json(name = "phone_number")
    val phoneNumber: String,
)

data class ApiSignInRequest(
    @Json(name = "phone_number")
    val phoneNumber: String,
    val code: String,
)

data class ApiAuthToken(
    val token: String,
)
