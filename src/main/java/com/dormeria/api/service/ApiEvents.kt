package com.dormeria.api.service

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.time.Instant

/**
 * App-wide answers of the backend that no single caller handles. Each Observable emits on the
 * thread of the call (an io thread).
 */
class ApiEvents {
    private val unauthorizedSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
    private val versionOutdatedSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
    private val termsNotAcceptedSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
    private val serverDateSubject: Subject<Instant> = BehaviorSubject.create<Instant>().toSerialized()

    /** The session is unknown or expired (HTTP 401); the auth token is already cleared. */
    val unauthorized: Observable<Unit> = unauthorizedSubject

    /** This app version is no longer served. */
    val versionOutdated: Observable<Unit> = versionOutdatedSubject

    /** The user has to accept the current terms of service first. */
    val termsNotAccepted: Observable<Unit> = termsNotAcceptedSubject

    /** The server's clock, from the Date header of the latest answer. */
    val serverDate: Observable<Instant> = serverDateSubject

    /** The user logged out (the token is cleared): like a 401. */
    internal fun publishLoggedOut() = unauthorizedSubject.onNext(Unit)

    internal fun publishServerDate(date: Instant) = serverDateSubject.onNext(date)

    /**
     * Publishes the app-wide event an HTTP error stands for; true when there was one.
     */
    internal fun intercept(httpStatusCode: Int, errors: List<ApiError>): Boolean {
        val subject = when {
            httpStatusCode == 401 -> unauthorizedSubject
            errors.any { it.code == CLIENT_OUTDATED } -> versionOutdatedSubject
            errors.any { it.code == TERMS_NOT_ACCEPTED } -> termsNotAcceptedSubject
            else -> return false
        }
        subject.onNext(Unit)
        return true
    }

    companion object {
        /** Error code of the answer (HTTP 426) to a request from an outdated app version. */
        const val CLIENT_OUTDATED = "client_outdated"

        /** Error code of the answer (HTTP 403) while the current terms are not accepted. */
        const val TERMS_NOT_ACCEPTED = "terms_not_accepted"
    }
}
