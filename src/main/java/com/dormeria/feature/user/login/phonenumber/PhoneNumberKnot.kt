/*
 * Declares the messages of the phone-number login knot and builds the knot. State starts at
 * State.Initial, every Change goes through ChangeReducer, and InitialChangeSource feeds it events.
 * The actions block runs what the reducer emits: SendNumber calls the API and maps each result to
 * a Change.SendNumber variant that goes back into the reducer. DispatchSignal hands its signal to
 * the caller's signaler callback.
 */
package com.dormeria.feature.user.login.phonenumber

import com.dormeria.textref.TextRef
import de.halfbit.knot.Knot
import de.halfbit.knot.knot
import io.reactivex.Single

internal sealed class Action {
    data class SendNumber(val phoneNumber: String, val usDataTransfer: UsDataTransfer) : Action()
    data class DispatchSignal(val signal: Signal) : Action()
}

internal sealed class Signal {
    data class NavigateForward(val registeredPhoneNumber: String) : Signal()
    object InvalidNumber : Signal()
    data class Error(val errorMessage: TextRef) : Signal()
    data class ShowUrl(val url: String) : Signal()
}

internal enum class UsDataTransfer { APPROVED, NOT_ASKED }

internal interface PhoneNumberActions {
    fun getInitialData(): Single<InitialDataResult>

    fun sendNumber(number: String, usDataTransfer: UsDataTransfer): Single<SendNumberResult>
}

internal sealed class SendNumberResult {
    data class Success(val registeredNumber: String) : SendNumberResult()
    object Invalid : SendNumberResult()
    /**
     * The message is nullable and defaults to null, so an error can reach the reducer without any
     * text.
     */
    data class Error(val message: TextRef? = null) : SendNumberResult()
}

internal fun createKnot(actions: PhoneNumberActions, signaler: (Signal) -> Unit): Knot<State, Change> =
    knot<State, Change, Action> {
        state { initial = State.Initial }
        changes { reduce(ChangeReducer(this)) }
        events { source(InitialChangeSource(actions)) }
        this.actions {
            perform<Action.SendNumber> {
                // switchMapSingle disposes a pending request when a newer SendNumber arrives, so
                // only the latest request's result reaches the reducer.
                switchMapSingle { actions.sendNumber(it.phoneNumber, it.usDataTransfer) }.map {
                    when (it) {
                        is SendNumberResult.Success -> Change.SendNumber.Success(it.registeredNumber)
                        SendNumberResult.Invalid -> Change.SendNumber.Invalid
                        is SendNumberResult.Error -> Change.SendNumber.Error(it.message)
                    }
                }
            }
            // watch runs signaler as a side effect for each DispatchSignal and produces no Change.
            watch<Action.DispatchSignal> { signaler(it.signal) }
        }
    }
