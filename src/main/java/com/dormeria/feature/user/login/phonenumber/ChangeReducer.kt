/*
 * Reduces each Change against the current State of the phone-number login screen into the next
 * state plus an optional Action. Initial waits for the initial-loading result and becomes Idle.
 * Idle takes number edits and a send, which moves it to SendingNumber and emits Action.SendNumber.
 * Each send outcome returns to Idle and may dispatch a signal. A change arriving in a state that
 * does not expect it goes to `unexpected`, while privacy-policy and terms requests are answered in
 * every state.
 */
package com.dormeria.feature.user.login.phonenumber

import com.dormeria.feature.user.login.phonenumber.State.Idle
import com.dormeria.feature.user.login.phonenumber.State.Initial
import com.dormeria.feature.user.login.phonenumber.State.SendingNumber
import de.halfbit.knot.Effect
import de.halfbit.knot.KnotBuilder

/**
 * Runs as the knot's reducer function and keeps the builder only for its `only`, `+` and
 * `unexpected` helpers.
 */
internal class ChangeReducer(
    private val changes: KnotBuilder.ChangesBuilder<State, Change, Action>
) : (State, Change) -> Effect<State, Action> {
    /**
     * `with(changes)` puts the builder's DSL in scope, so `state.only` means a new state with no
     * action and `state + action` attaches an action, which may be null.
     */
    override fun invoke(state: State, change: Change): Effect<State, Action> = with(changes) {
        when (change) {
            is Change.InitialLoading.Success -> when (state) {
                is Initial -> Idle(
                    number = "",
                    privacyPolicy = change.privacyPolicy,
                    termsOfService = change.termsOfService
                ).only
                else -> state.unexpected(change)
            }

            is Change.InitialLoading.Failure -> when (state) {
                is Initial -> Idle(
                    number = "",
                    privacyPolicy = null,
                    termsOfService = null
                ).only
                else -> state.unexpected(change)
            }

            is Change.UpdateNumber -> when (state) {
                is Idle -> state.copy(
                    number = change.number.trim()
                ).only
                else -> state.unexpected(change)
            }

            is Change.SendNumber -> when (state) {
                is Idle -> SendingNumber(
                    number = state.number,
                    privacyPolicy = state.privacyPolicy,
                    termsOfService = state.termsOfService
                ) + Action.SendNumber(
                    phoneNumber = state.number,
                    usDataTransfer = change.usDataTransfer
                )
                else -> state.unexpected(change)
            }

            is Change.SendNumber.Success -> when (state) {
                is SendingNumber -> Idle(
                    number = state.number,
                    privacyPolicy = state.privacyPolicy,
                    termsOfService = state.termsOfService
                ) + Action.DispatchSignal(
                    signal = Signal.NavigateForward(
                        registeredPhoneNumber = change.registeredNumber
                    )
                )
                else -> state.unexpected(change)
            }

            is Change.SendNumber.Invalid -> when (state) {
                is SendingNumber -> Idle(
                    number = state.number,
                    privacyPolicy = state.privacyPolicy,
                    termsOfService = state.termsOfService
                ) + Action.DispatchSignal(
                    signal = Signal.InvalidNumber
                )
                else -> state.unexpected(change)
            }

            is Change.SendNumber.Error -> when (state) {
                is SendingNumber -> Idle(
                    number = state.number,
                    privacyPolicy = state.privacyPolicy,
                    termsOfService = state.termsOfService
                ) + when (change.message) {
                    // A null message yields no action, so the screen returns to Idle silently;
                    // only a non-null message dispatches Signal.Error.
                    null -> null
                    else -> Action.DispatchSignal(
                        signal = Signal.Error(
                            errorMessage = change.message
                        )
                    )
                }
                else -> state.unexpected(change)
            }

            is Change.ShowPrivacyPolicy -> when (state) {
                is Initial -> state.only
                is Idle -> state + when (state.privacyPolicy) {
                    // If no privacy-policy URL was loaded, as after InitialLoading.Failure, the
                    // request leaves the state unchanged and emits nothing.
                    null -> null
                    else -> Action.DispatchSignal(
                        signal = Signal.ShowUrl(
                            url = state.privacyPolicy
                        )
                    )
                }
                is SendingNumber -> state + when (state.privacyPolicy) {
                    // The URL can still be opened while a send is in progress, and the state stays
                    // SendingNumber.
                    null -> null
                    else -> Action.DispatchSignal(
                        signal = Signal.ShowUrl(
                            url = state.privacyPolicy
                        )
                    )
                }
            }

            is Change.ShowTermsOfService -> when (state) {
                is Initial -> state.only
                is Idle -> state + when (state.termsOfService) {
                    // Same as the privacy policy: a null terms URL makes the request a no-op.
                    null -> null
                    else -> Action.DispatchSignal(
                        signal = Signal.ShowUrl(
                            url = state.termsOfService
                        )
                    )
                }
                is SendingNumber -> state + when (state.termsOfService) {
                    // Handled the same way as in Idle, leaving SendingNumber untouched.
                    null -> null
                    else -> Action.DispatchSignal(
                        signal = Signal.ShowUrl(
                            url = state.termsOfService
                        )
                    )
                }
            }
        }
    }
}
