/*
 * Screen states: Initial before loading, Idle while editing, and SendingNumber during submission.
 * Both later states carry the number and the optional policy and terms URLs.
 */
package com.dormeria.feature.user.login.phonenumber

internal sealed class State {
    object Initial : State()

    data class Idle(
        val number: String,
        val privacyPolicy: String?,
        val termsOfService: String?
    ) : State()

    data class SendingNumber(
        val number: String,
        val privacyPolicy: String?,
        val termsOfService: String?
    ) : State()
}
