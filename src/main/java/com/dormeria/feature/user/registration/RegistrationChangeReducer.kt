/*
 * Turns each registration Change into a new State plus optional Actions inside the Knot changes
 * builder. Form edits only copy the state, while loading results, sign-up and URL requests may
 * also emit Signal actions or an Action.SignUp. The signingUp flag is set when a sign-up is
 * dispatched and cleared by Success, Failure or Interrupted; until one of those arrives, further
 * sign-ups are held back.
 */
package com.dormeria.feature.user.registration

import com.dormeria.textref.TextRef
import de.halfbit.knot.Effect
import de.halfbit.knot.KnotBuilder

internal class RegistrationChangeReducer(
    private val changes: KnotBuilder.ChangesBuilder<State, Change, Action>
) : (State, Change) -> Effect<State, Action> {

    override fun invoke(
        state: State,
        change: Change
    ): Effect<State, Action> = with(changes) {
        when (change) {
            is Change.InitialLoadingFinished.Success -> {
                // Receipts starts checked exactly when an email is required, e.g. emailRequired =
                // true gives showEmail = true and receipts = true.
                state.copy(
                    isFetchingInitialData = false,
                    showEmail = change.emailRequired,
                    termsOfServiceUrl = change.termsOfServiceUrl,
                    privacyPolicyUrl = change.privacyPolicyUrl,
                    minimumAge = change.minimumAge,
                    receipts = change.emailRequired
                ).only
            }

            Change.InitialLoadingFinished.Failure -> {
                // Failure leaves the state untouched, isFetchingInitialData included, and only
                // emits a generic error signal.
                state + Signal.Error(
                    TextRef.stringRes(R.string.common_error_generic)
                ).toAction()
            }

            is Change.FirstName -> {
                state.copy(
                    firstName = change.firstName
                ).only
            }

            is Change.LastName -> {
                state.copy(
                    lastName = change.lastName
                ).only
            }

            is Change.Email -> {
                state.copy(
                    email = change.email
                ).only
            }

            is Change.Newsletter -> {
                state.copy(newsletter = change.value).only
            }

            is Change.Receipts -> {
                state.copy(receipts = change.value).only
            }

            is Change.Terms -> {
                state.copy(terms = change.value).only
            }

            is Change.MinimumAgeConfirmation -> {
                state.copy(qualifyAge = change.value).only
            }

            is Change.SignUp -> {
                // Checks run in a fixed order so the user sees one problem at a time: field
                // validation first, then age, then terms, and only then the in-flight guard.
                when {
                    // Invalid name or email only turns on inline validation errors and sends no
                    // signal.
                    !state.nameFieldsAreValid || !state.emailFieldIsValid -> {
                        state.copy(
                            showValidationErrors = true
                        ).only
                    }
                    !state.minimumAgeConfirmationValid -> {
                        state.copy(showValidationErrors = false) + Signal.Error(
                            TextRef.stringRes(
                                R.string.profile_registration_age_confirmation_error,
                                state.minimumAge!!
                            )
                        ).toAction()
                    }
                    !state.terms -> {
                        state.copy(showValidationErrors = false) + Signal.Error(
                            TextRef.stringRes(R.string.profile_registration_tos_error)
                        ).toAction()
                    }
                    // Repeated SignUp taps while a request is in flight are ignored, so only one
                    // Action.SignUp goes out until a result change clears signingUp.
                    state.signingUp -> {
                        state.only
                    }
                    else -> {
                        state.copy(
                            showValidationErrors = false,
                            signingUp = true
                        ) + Action.SignUp(state.createSignUp())
                    }
                }
            }

            Change.SignUp.Success -> {
                state.copy(signingUp = false) + Signal.SignUpComplete.toAction()
            }

            is Change.SignUp.Failure -> {
                state.copy(signingUp = false) + Signal.Error(change.error).toAction()
            }

            // Interruption clears the in-flight flag without any signal, so the user can tap
            // SignUp again.
            Change.SignUp.Interrupted -> state.copy(
                signingUp = false
            ).only

            is Change.ShowUrl -> {
                val url = when (change.selection) {
                    UrlType.TermsOfService -> state.termsOfServiceUrl
                    UrlType.PrivacyPolicy -> state.privacyPolicyUrl
                }
                // A null or blank URL for the chosen type yields the generic error instead of a
                // ShowUrl signal; the state is left unchanged either way.
                val signal = if (url.isNullOrBlank()) {
                    Signal.Error(
                        TextRef.stringRes(R.string.common_error_generic)
                    ).toAction()
                } else {
                    Signal.ShowUrl(url).toAction()
                }
                state.only + signal
            }
        }
    }
}
