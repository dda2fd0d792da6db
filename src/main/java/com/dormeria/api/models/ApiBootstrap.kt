package com.dormeria.api.models

import com.squareup.moshi.Json

/**
 * What the app needs to start: the client's links, the provider and its products.
 */
data class ApiBootstrap(
    val client: ApiClientInfo,
    val provider: ApiProvider,
    val products: List<ApiProduct>,
    /** The signed-in user has rides whose payment failed, not seen yet. */
    @Json(name = "failed_payments")
    val failedPayments: Boolean = false,
)

data class ApiClientInfo(
    @Json(name = "terms_of_service_url")
    val termsOfServiceUrl: String?,
    @Json(name = "privacy_policy_url")
    val privacyPolicyUrl: String?,
    @Json(name = "imprint_url")
    val imprintUrl: String?,
    /**
     * Where to get a current version of the app.
     */
    @Json(name = "store_url")
    val storeUrl: String?,
)

data class ApiProvider(
    val id: String,
    val name: String,
    val avatar: ApiAvatar?,
    val features: Features,
) {
    data class Features(
        @Json(name = "user_email_required")
        val userEmailRequired: Boolean,
        @Json(name = "minimum_age_confirmation")
        val minimumAgeConfirmation: MinimumAgeConfirmation?,
        val payments: Boolean,
        @Json(name = "promo_codes")
        val promoCodes: Boolean,
        val referrals: Boolean,
        /**
         * LogPay's form for adding a payment method, where the provider takes payments through
         * LogPay; null where it takes them through Stripe.
         */
        @Json(name = "logpay_url")
        val logPayUrl: String? = null,
    )

    data class MinimumAgeConfirmation(
        @Json(name = "minimum_age")
        val minimumAge: Int,
    )
}
