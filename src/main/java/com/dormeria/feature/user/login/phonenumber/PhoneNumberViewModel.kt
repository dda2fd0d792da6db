/*
 * Connects the screen to the knot. UI callbacks push Changes into `knot.change`, and screen state
 * is exposed as boolean streams derived from `knot.state`. One-off events reach the view through
 * the signaler subject, which the reducer's DispatchSignal actions feed.
 */
package com.dormeria.feature.user.login.phonenumber

import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.AutoDisposingViewModel
import de.halfbit.knot.Knot
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import se.gustavkarlsson.koptional.Optional

internal class PhoneNumberViewModel(
    val environmentText: Optional<String>,
    actions: PhoneNumberActions
) : AutoDisposingViewModel() {
    /**
     * A PublishSubject delivers only to current subscribers, so a signal emitted while no view is
     * subscribed is not replayed.
     */
    private val signaler: PublishSubject<Signal> = PublishSubject.create()
    /**
     * The knot's disposable is added to `disposables`, tying its lifetime to this ViewModel.
     */
    private val knot: Knot<State, Change> = createKnot(
        actions = actions,
        signaler = { signaler.onNext(it) }
    ).also { disposables += it }

    /**
     * `distinctUntilChanged` stops repeated emissions, since every keystroke produces a new Idle
     * state with the same visibility.
     */
    val isProgressBarVisible: Observable<Boolean> = knot.state
        .map { it is State.SendingNumber }
        .distinctUntilChanged()

    val isNumberInputEnabled: Observable<Boolean> = knot.state
        .map { it is State.Idle }
        .distinctUntilChanged()

    /**
     * For example, Idle with number "" gives false, and because the reducer trims input, typing "
     * " also stays false.
     */
    val isSendNumberButtonEnabled: Observable<Boolean> = knot.state
        .map { it is State.Idle && it.number.isNotEmpty() }
        .distinctUntilChanged()

    val actionNavigateForward: Observable<String> = signaler.ofType(Signal.NavigateForward::class.java)
        .map { it.registeredPhoneNumber }

    val actionError: Observable<TextRef> = signaler.ofType(Signal.Error::class.java)
        .map { it.errorMessage }

    val actionInvalidNumber: Observable<Unit> = signaler.ofType(Signal.InvalidNumber::class.java)
        .map { Unit }

    val actionShowUrl: Observable<String> = signaler.ofType(Signal.ShowUrl::class.java)
        .map { it.url }

    fun onNumberChanged(number: String) {
        // Only accepted in Idle; the reducer hands this change to `unexpected` in other states.
        knot.change.accept(Change.UpdateNumber(number))
    }

    fun onSendNumberClicked(usDataTransfer: UsDataTransfer) {
        knot.change.accept(Change.SendNumber(usDataTransfer))
    }

    fun onPrivacyPolicyClicked() {
        knot.change.accept(Change.ShowPrivacyPolicy)
    }

    fun onTermsOfServiceClicked() {
        knot.change.accept(Change.ShowTermsOfService)
    }
}
