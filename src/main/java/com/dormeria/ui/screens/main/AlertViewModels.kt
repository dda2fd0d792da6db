/*
 * View models that turn backend results and API events into UI action streams.
 * GlobalNotificationsViewModel fetches incidents on each onRefresh and remembers which ids it has
 * already emitted, in SharedPreferences. The other four derive their streams from ApiEvents: two
 * expose a stream unchanged, and two filter or enrich events and stop after the first match.
 */
package com.dormeria.ui.screens.main

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.dormeria.api.service.ApiEvents
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.lib.environment.Environment
import com.dormeria.lib.incidents.data.StatusPageIncident
import com.dormeria.lib.logger.Logger
import com.dormeria.ui.screens.AutoDisposingViewModel
import com.dormeria.utils.datetime.TimeProvider
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.time.Duration
import java.time.Instant
import javax.inject.Inject

/** Notifies each incident of the StatusPage feed once (the ids shown are kept). */
class GlobalNotificationsViewModel @Inject constructor(
    private val iokiService: IokiService,
    private val environment: Environment,
    private val sharedPreferences: SharedPreferences,
) : AutoDisposingViewModel() {
    /**
     * A PublishSubject replays nothing, so only subscribers present at the time receive an
     * incident.
     */
    private val notifySubject = PublishSubject.create<StatusPageIncident>()

    val actionNotify: Observable<StatusPageIncident> = notifySubject

    /**
     * Each call adds a new subscription that lives until the view model is cleared. An incident is
     * marked shown when it passes the filter, whether or not anyone is subscribed to actionNotify
     * then.
     */
    fun onRefresh() {
        disposables += iokiService.getIncidents(environment.statusPageUrl).subscribe { result ->
            when (result) {
                is Result.Success -> result.data.incidents.filter { markShown(it.id) }.forEach(notifySubject::onNext)
                is Result.Error -> Logger.logError(this) { "Incidents not read: $result" }
            }
        }
    }

    /**
     * Synchronized so that two refreshes cannot both read the set before either writes it. The
     * next call reads the in-memory set that apply() has already updated.
     */
    @Synchronized
    private fun markShown(incidentId: String): Boolean {
        val shown = sharedPreferences.getStringSet(SHOWN_INCIDENTS, null).orEmpty()
        // A new set is always written. Example: with {"a"} saved, "a" writes {"a"} and returns
        // false, while "b" writes {"a","b"} and returns true.
        sharedPreferences.edit().putStringSet(SHOWN_INCIDENTS, shown + incidentId).apply()
        return incidentId !in shown
    }

    private companion object {
        const val SHOWN_INCIDENTS = "shown_incidents"
    }
}

/** The backend refuses calls until the current terms are accepted. */
class TermsOfServiceViewModel @Inject constructor(apiEvents: ApiEvents) : ViewModel() {
    val actionShowTermsOfServiceUpdated: Observable<Unit> = apiEvents.termsNotAccepted
}

/** The terms' and the store's URLs, once the backend refuses this app version. */
class OutdatedVersionViewModel @Inject constructor(apiEvents: ApiEvents, iokiService: IokiService) : ViewModel() {
    /**
     * Every versionOutdated event requests the client info, and an error result yields nothing.
     * take(1) ends the stream after the first successful answer, so a failed request leaves it
     * waiting for the next event. Null URLs become empty strings.
     */
    val actionShowVersionUpdate: Observable<Pair<String, String>> = apiEvents.versionOutdated
        .flatMapMaybe { iokiService.requestClientInfo().flatMapMaybe { if (it is Result.Success) Maybe.just(it.data) else Maybe.empty() } }
        .map { it.termsOfServiceUrl.orEmpty() to it.storeUrl.orEmpty() }
        .take(1)
}

/** The session is over (HTTP 401 or logout). */
class UserUnauthorizedViewModel @Inject constructor(apiEvents: ApiEvents) : ViewModel() {
    /**
     * Both properties are the same unauthorized stream, so each subscriber receives every event.
     */
    val actionShowLoginScreen: Observable<Unit> = apiEvents.unauthorized
    val actionShowErrorMessage: Observable<Unit> = apiEvents.unauthorized
}

/** Once the device's clock is more than [MAX_OFFSET] off the backend's (its answers' Date). */
class ClientTimeOffsetViewModel @Inject constructor(apiEvents: ApiEvents, timeProvider: TimeProvider) : ViewModel() {
    /**
     * abs() makes the check catch a clock that is ahead as well as one that is behind. Example: a
     * server date of 12:00 against a device time of 12:06 gives 6 minutes, which exceeds 5 and
     * emits the server date; exactly 5 minutes does not. take(1) warns only once.
     */
    val actionShowTimeOffsetWarning: Observable<Instant> = apiEvents.serverDate
        .filter { Duration.between(it, timeProvider.now()).abs() > MAX_OFFSET }
        .take(1)

    companion object {
        val MAX_OFFSET: Duration = Duration.ofMinutes(5)
    }
}
