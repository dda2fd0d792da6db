/*
 * Defines the message types and derived values of the registration knot. Change covers loaded
 * bootstrap data, each form edit, the sign-up tap and its outcomes, and link taps. Action is what
 * the knot runs; Signal is one-off output for the screen. The State extensions derive field
 * validity, and createSignUp turns the form state into the details for the sign-up call.
 */
package com.dormeria.feature.user.registration

import android.util.Patterns
import com.dormeria.feature.user.registration.actions.SignUpAction
import com.dormeria.textref.TextRef

/** SignUp's results extend Change, not SignUp, so `is Change.SignUp` is only the tap. */
internal sealed class Change {
    /**
     * InitialLoadingFinished is only a namespace object, not a Change; only its nested Success and
     * Failure are Changes.
     */
    object InitialLoadingFinished {
        data class Success(
            val termsOfServiceUrl: String?,
            val privacyPolicyUrl: String?,
            val emailRequired: Boolean,
            val minimumAge: Int?,
        ) : Change()

        object Failure : Change()
    }

    data class FirstName(val firstName: String) : Change()
    data class LastName(val lastName: String) : Change()
    data class Email(val email: String) : Change()
    data class Newsletter(val value: Boolean) : Change()
    data class Receipts(val value: Boolean) : Change()
    data class Terms(val value: Boolean) : Change()
    data class MinimumAgeConfirmation(val value: Boolean) : Change()

    object SignUp : Change() {
        object Success : Change()
        data class Failure(val error: TextRef) : Change()
        object Interrupted : Change()
    }

    data class ShowUrl(val selection: UrlType) : Change()
}

internal sealed class Action {
    data class SignUp(val details: SignUpAction.SignUpDetails) : Action()
    data class DispatchSignal(val signal: Signal) : Action()
}

internal sealed class Signal {
    data class Error(val message: TextRef) : Signal()
    object SignUpComplete : Signal()
    data class ShowUrl(val url: String) : Signal()
}

/**
 * Wraps a signal in the action that the view model's watch forwards to its signaler.
 */
internal fun Signal.toAction(): Action = Action.DispatchSignal(this)

/**
 * Each name needs a non-whitespace character, so a last name of " " makes this false.
 */
internal val State.nameFieldsAreValid: Boolean
    get() = firstName.isNotBlank() && lastName.isNotBlank()

/** True when no e-mail is asked for, or the one entered looks like an address. */
internal val State.emailFieldIsValid: Boolean
    get() = !showEmail || Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

/** True without a minimum age, else when the user confirmed it. */
internal val State.minimumAgeConfirmationValid: Boolean
    get() = minimumAge == null || qualifyAge

internal fun State.createSignUp() = SignUpAction.SignUpDetails(
    firstName = firstName.trim(),
    lastName = lastName.trim(),
    email = email.trim().takeIf { showEmail },
    newsletter = newsletter,
    receipts = receipts,
    termsAccepted = terms,
    minimumAgeConfirmed = qualifyAge,
)
