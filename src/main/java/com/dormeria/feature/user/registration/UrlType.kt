/*
 * Identifies which of the two legal document links is meant.
 */
package com.dormeria.feature.user.registration

internal enum class UrlType {
    TermsOfService,
    PrivacyPolicy,
}
