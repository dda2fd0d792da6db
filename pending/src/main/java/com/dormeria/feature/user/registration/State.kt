package com.dormeria.feature.user.registration

/**
 * Defaults describe the form before data loads: initialLoading is true, text fields empty, every
 * checkbox unchecked.
 */
internal data class State(
    val initialLoading: Boolean = true,
    val emailRequired: Boolean = false,
    val termsOfServiceUrl: String? = null,
    val privacyPolicyUrl: String? = null,
    val minimumAge: Int? = null,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val receipts: Boolean = false,
    val minimumAgeConfirmed: Boolean = false,
    val newsletters: Boolean = false,
    val terms: Boolean = false,
    val invalidInputFields: Boolean = false,
    val signingUp: Boolean = false,
    val openingUrl: Boolean = false,
)
