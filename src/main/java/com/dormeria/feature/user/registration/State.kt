package com.dormeria.feature.user.registration

/**
 * Defaults describe the form before data loads: isFetchingInitialData is true, text fields empty, every
 * checkbox unchecked.
 */
internal data class State(
    val isFetchingInitialData: Boolean = true,
    val showEmail: Boolean = false,
    val termsOfServiceUrl: String? = null,
    val privacyPolicyUrl: String? = null,
    val minimumAge: Int? = null,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val receipts: Boolean = false,
    val qualifyAge: Boolean = false,
    val newsletter: Boolean = false,
    val terms: Boolean = false,
    val showValidationErrors: Boolean = false,
    val signingUp: Boolean = false,
    val openingUrl: Boolean = false,
)
