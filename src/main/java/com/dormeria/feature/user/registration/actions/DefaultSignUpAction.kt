/*
 * Signs a user up by building a request from the given details, sending it, and mapping each
 * service result to a sign-up result. A 409 response is thrown as a ConflictException, which
 * triggers one retry after the current user version is fetched and copied into the request held in
 * a shared atomic reference. Errors still left after that become Interrupted if they are an
 * InterruptedException, and a generic failure otherwise. The suspend entry point awaits this Rx
 * chain.
 */
package com.dormeria.feature.user.registration.actions

import com.dormeria.api.models.ApiSignUpRequest
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.api.service.logApiError
import com.dormeria.feature.user.registration.R
import com.dormeria.lib.logger.logError
import com.dormeria.lib.logger.logWarn
import com.dormeria.textref.TextRef
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

internal class DefaultSignUpAction @Inject constructor(
    private val iokiService: IokiService
) : SignUpAction {
    override suspend fun invoke(details: SignUpAction.SignUpDetails): SignUpAction.SignUpResult {
        val signUpRequest = details.toRequest()

        return signUpWithConflictResolution(signUpRequest).await()
    }

    private fun signUpWithConflictResolution(signUpRequest: ApiSignUpRequest): Single<SignUpAction.SignUpResult> {
        // Starts with the original request and is replaced by a copy carrying the fetched version
        // before the retry.
        val requestReference = AtomicReference(signUpRequest)

        // Deferred so each resubscription by retryWhen reads the request stored at that moment,
        // and so picks up the updated version.
        val getRequest = Single.defer { Single.just(requestReference.get()) }

        val doSignUp = { request: ApiSignUpRequest -> signUpInternal(request) }

        // On the first conflict, fetch the current user version and retry once with it
        val tryResolvingConflictResolutionError: (Flowable<Throwable>) -> Flowable<Int> =
            { errorFlow: Flowable<Throwable> ->
                val hasNotRetried = AtomicBoolean(true)

                errorFlow.flatMap { throwable ->
                    if (hasNotRetried.getAndSet(false) && throwable is ConflictException) {
                        // The successful emission makes retryWhen resubscribe, and the version is
                        // stored before that happens.
                        fetchCurrentUserVersion()
                            .doOnSuccess { requestReference.set(signUpRequest.copy(version = it)) }
                            .toFlowable()
                    } else {
                        // Passing the error on ends retrying, so a second conflict or any other
                        // error reaches onErrorReturn.
                        Flowable.error(throwable)
                    }
                }
            }

        // An InterruptedException only arises from an intercepted user fetch, so a conflict
        // followed by that fetch yields Interrupted.
        return getRequest
            .flatMap(doSignUp)
            .retryWhen(tryResolvingConflictResolutionError)
            .onErrorReturn { error ->
                when (error) {
                    is InterruptedException -> SignUpAction.SignUpResult.Interrupted
                    else -> SignUpAction.SignUpResult.Failure(genericError)
                }
            }
    }

    private fun signUpInternal(request: ApiSignUpRequest): Single<SignUpAction.SignUpResult> =
        iokiService
            .signUp(request)
            .map { result ->
                when (result) {
                    is Result.Success -> SignUpAction.SignUpResult.Success(result.data)
                    is Result.Error.Api -> {
                        logApiError(result) { "Error while signing up" }

                        when {
                            // Throwing turns the conflict into an error signal that retryWhen can
                            // see. The 409 check comes first, so an intercepted 409 still retries.
                            result.httpStatusCode == 409 -> throw ConflictException()
                            result.intercepted -> SignUpAction.SignUpResult.Interrupted
                            else -> SignUpAction.SignUpResult.Failure(genericError)
                        }
                    }
                    is Result.Error.Connectivity -> {
                        logWarn(result.error)
                        SignUpAction.SignUpResult.Failure(noConnectionError)
                    }
                    is Result.Error.Generic -> {
                        logError(result.error)
                        SignUpAction.SignUpResult.Failure(genericError)
                    }
                }
            }

    /**
     * Every error case throws, so a failed fetch ends the retry chain in onErrorReturn.
     */
    private fun fetchCurrentUserVersion(): Single<Int> =
        iokiService.getUser().map { result ->
            when (result) {
                is Result.Success -> result.data.version
                is Result.Error.Api -> {
                    logApiError(result) { "Error while fetching the current user version" }
                    if (result.intercepted) throw InterruptedException()
                    // Uses the first API error's message, or fixed text when the error list is
                    // empty.
                    throw Exception(result.errors.firstOrNull()?.message ?: "Unknown ApiError")
                }
                is Result.Error.Connectivity -> {
                    logWarn(result.error)
                    throw result.error
                }
                is Result.Error.Generic -> {
                    logError(result.error)
                    throw result.error
                }
            }
        }

    companion object {
        private val genericError =
            TextRef.stringRes(R.string.common_error_generic)

        private val noConnectionError =
            TextRef.stringRes(R.string.common_no_connection)
    }
}
