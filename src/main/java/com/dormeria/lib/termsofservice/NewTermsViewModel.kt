/*
 * Loads the client info once at creation and caches its terms of service and privacy policy URLs
 * in behavior subjects. The link click handlers read those cached URLs and forward them to
 * `goToUrl`. Accepting sets the terms-accepted user flag, then either emits on `dismiss` or
 * publishes a generic error text. Every subscription goes into `disposables`, so it is cleared
 * together with the view model.
 */
package com.dormeria.lib.termsofservice

import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.domain.user.actions.UpdateUserFlagsAction
import com.dormeria.domain.user.actions.UserFlags
import com.dormeria.lib.logger.Logger
import com.dormeria.libraries.R
import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.AutoDisposingViewModel
import com.dormeria.utils.rx.delays
import com.dormeria.utils.rx.fibonacciSequence
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxMaybe

internal class NewTermsViewModel @Inject constructor(
    iokiService: IokiService,
    private val updateUserFlagsAction: UpdateUserFlagsAction
) : AutoDisposingViewModel() {
    private val tosUrlSubject = BehaviorSubject.create<String>()
    private val privacyUrlSubject = BehaviorSubject.create<String>()
    /**
     * Starts as true, so a subscriber sees an enabled button at once.
     */
    private val acceptButtonEnabledSubject = BehaviorSubject.createDefault(true)
    /**
     * A behavior subject, so a screen that subscribes after acceptance still receives the dismiss
     * event.
     */
    private val tosAcceptedSubject = BehaviorSubject.create<Unit>()
    /**
     * Publish subjects reach only current subscribers, so navigation and error events are not
     * replayed.
     */
    private val goToUrlSubject = PublishSubject.create<String>()
    private val errorsSubject = PublishSubject.create<TextRef>()

    val acceptButtonEnabled: Observable<Boolean> = acceptButtonEnabledSubject
    val dismiss: Observable<Unit> = tosAcceptedSubject
    val goToUrl: Observable<String> = goToUrlSubject
    val errors: Observable<TextRef> = errorsSubject

    /**
     * Failed results are dropped, and the first successful result ends the chain.
     */
    init {
        // Retries the request with Fibonacci-spaced delays until it succeeds
        disposables += iokiService
            .requestClientInfo()
            .repeatWhen { delays(it, fibonacciSequence(5)) }
            .filter { it is Result.Success }
            .map { (it as Result.Success).data }
            .firstOrError()
            .subscribe {
                updateTermsOfServiceUrl(it.termsOfServiceUrl)
                updatePrivacyPolicyUrl(it.privacyPolicyUrl)
            }
    }

    /**
     * A null URL is only logged and leaves the subject empty, so a later privacy click never
     * emits.
     */
    private fun updatePrivacyPolicyUrl(privacyUrl: String?) {
        when (privacyUrl) {
            null -> {
                Logger.logError(tag = this) { "Missing Privacy URL" }
            }
            else -> privacyUrlSubject.onNext(privacyUrl)
        }
    }

    private fun updateTermsOfServiceUrl(termsUrl: String?) {
        when (termsUrl) {
            null -> {
                Logger.logError(tag = this) { "Missing Terms of Service URL" }
            }
            else -> tosUrlSubject.onNext(termsUrl)
        }
    }

    fun tosClicked() {
        // If the URL has not arrived yet, `firstOrError` waits for the first URL instead of
        // failing, because a behavior subject without a value does not complete.
        disposables += tosUrlSubject.firstOrError()
            .subscribe(goToUrlSubject::onNext)
    }

    fun privacyClicked() {
        disposables += privacyUrlSubject.firstOrError()
            .subscribe(goToUrlSubject::onNext)
    }

    fun acceptButtonClicked() {
        // `rxMaybe` runs the suspending flag update. On error the block returns null, so the Maybe
        // completes empty after the message is published.
        disposables += rxMaybe {
            when (updateUserFlagsAction(UserFlags(termsAccepted = true))) {
                UpdateUserFlagsAction.Result.Success -> tosAcceptedSubject.onNext(Unit)
                UpdateUserFlagsAction.Result.Error -> {
                    errorsSubject.onNext(TextRef.stringRes(R.string.common_error_generic))
                    null
                }
            }
        }.subscribe()
    }
}
