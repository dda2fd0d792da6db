/*
 * Hosts the registration knot. It starts from RegistrationInitialState, reduces with
 * RegistrationChangeReducer, and uses RegistrationInitialDataLoader as its event source. SignUp
 * actions call the suspending signUpAction and map each result to a Change.SignUp outcome.
 * DispatchSignal actions are pushed onto a PublishSubject exposed as signals. The knot is added to
 * disposables, and the fragment talks to it only through state, signals and onChange.
 */
package com.dormeria.feature.user.registration

import com.dormeria.feature.user.registration.actions.GetInitialRegistrationDataAction
import com.dormeria.feature.user.registration.actions.SignUpAction
import com.dormeria.ui.screens.AutoDisposingViewModel
import de.halfbit.knot.Knot
import de.halfbit.knot.knot
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.map

internal class RegistrationViewModel(
    getInitialRegistrationDataAction: GetInitialRegistrationDataAction,
    signUpAction: SignUpAction,
) : AutoDisposingViewModel() {
    /**
     * A PublishSubject keeps no history, so a subscriber sees only signals emitted after it
     * subscribed.
     */
    private val signaler = PublishSubject.create<Signal>()

    private val knot: Knot<State, Change> = knot<State, Change, Action> {
        state(RegistrationInitialState)
        changes { reduce(RegistrationChangeReducer(this)) }
        events(RegistrationInitialDataLoader(getInitialRegistrationDataAction))
        actions {
            // Each SignUp is mapped inside a Flow, which is what lets the suspending signUpAction
            // be called directly in the map.
            perform<Action.SignUp>(
                RegistrationFlowPerform { signUps ->
                    signUps.map {
                        when (val result = signUpAction(it.details)) {
                            is SignUpAction.SignUpResult.Success -> Change.SignUp.Success
                            is SignUpAction.SignUpResult.Failure -> Change.SignUp.Failure(result.error)
                            SignUpAction.SignUpResult.Interrupted -> Change.SignUp.Interrupted
                        }
                    }
                }
            )
            watch<Action.DispatchSignal> { signaler.onNext(it.signal) }
        }
    }.also { disposables += it }

    val state: Observable<State> = knot.state

    val signals: Observable<Signal> = signaler

    /**
     * Each form event from the fragment enters the knot here as a Change.
     */
    fun onChange(change: Change) = knot.change.accept(change)
}
