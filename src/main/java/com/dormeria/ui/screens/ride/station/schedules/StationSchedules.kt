/*
 * Defines the state, changes, actions and reducers of a Knot that shows the departures at the
 * drop-off station. A DropOffTimeUpdated change stores the new time and emits LoadSchedules. The
 * actions handler then runs the load action, sends error texts to a subject and turns a success
 * into a SchedulesLoaded change. That change replaces the stored departures and timezone. The
 * state starts with no departures, no timezone and no drop-off time.
 */
package com.dormeria.ui.screens.ride.station.schedules

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dormeria.api.models.ApiSchedule
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.api.service.message
import com.dormeria.textref.TextRef
import com.dormeria.utils.extensions.mapNotNull
import de.halfbit.knot.ActionsBuilder
import de.halfbit.knot.KnotBuilder
import de.halfbit.knot.StateBuilder
import io.reactivex.Single
import io.reactivex.subjects.Subject
import java.time.ZoneId

/**
 * The departures at the drop-off station and the drop-off time ([dropOffTime], null when it cannot
 * be had) shown above them.
 */
data class State(
    val schedules: List<ApiSchedule>,
    val timezone: ZoneId?,
    val dropOffTime: String?,
)

sealed class Change {
    object DropOffTimeError : Change()

    data class DropOffTimeUpdated(val dropOffTime: String) : Change()

    data class SchedulesLoaded(val schedules: List<ApiSchedule>, val timezone: ZoneId) : Change()
}

sealed class Action {
    object LoadSchedules : Action()
}

data class ScheduleItem(
    @DrawableRes val icon: Int,
    val scheduledTime: String,
    val actualTime: String?,
    @ColorRes val statusColor: Int?,
    val lineNumber: String,
    val direction: String,
    val platform: String?,
)

interface LoadStationSchedulesAction {
    /** The station's departures, with the timezone to show them in. */
    operator fun invoke(): Single<Result<Change.SchedulesLoaded>>
}

/**
 * Wraps the departures of a successful response in a SchedulesLoaded change with the timezone
 * given at construction, so the reducer stores both together.
 */
class DefaultLoadStationSchedulesAction(
    private val iokiService: IokiService,
    private val stationId: String,
    private val timezone: ZoneId,
) : LoadStationSchedulesAction {
    override fun invoke() =
        iokiService.getStationDepartures(stationId).map { result -> result.map { Change.SchedulesLoaded(it, timezone) } }
}

/**
 * Only the initial state is set here; every later state comes from changesReducer.
 */
internal val stateReducer: StateBuilder<State>.() -> Unit = {
    initial = State(schedules = emptyList(), timezone = null, dropOffTime = null)
}

/**
 * Every new drop-off time (the ride changed) loads the departures again.
 */
internal val changesReducer: KnotBuilder.ChangesBuilder<State, Change, Action>.() -> Unit = {
    reduce { change ->
        when (change) {
            // Clearing the time leaves the departures that were already loaded in place.
            Change.DropOffTimeError -> copy(dropOffTime = null).only
            is Change.DropOffTimeUpdated -> copy(dropOffTime = change.dropOffTime) + Action.LoadSchedules
            is Change.SchedulesLoaded -> copy(schedules = change.schedules, timezone = change.timezone).only
        }
    }
}

/**
 * A failed load keeps the departures shown so far and sends its text to [errorSubject].
 */
internal fun actionsHandler(
    loadStationSchedulesAction: LoadStationSchedulesAction,
    errorSubject: Subject<TextRef>,
): ActionsBuilder<Change, Action>.() -> Unit = {
    perform<Action.LoadSchedules> {
        // switchMap drops a load that is still running when LoadSchedules arrives again, so only
        // the latest request's departures reach the state.
        switchMap {
            // An error emits no change: its message, if any, goes to the subject, and the null is
            // skipped. For example, a timeout while departures are shown leaves them as they were
            // and shows one error text.
            loadStationSchedulesAction().toObservable().mapNotNull<_, Change> { result ->
                if (result is Result.Error) result.message?.let(errorSubject::onNext)
                (result as? Result.Success)?.data
            }
        }
    }
}
