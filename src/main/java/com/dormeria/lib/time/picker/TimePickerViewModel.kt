/*
 * Builds the Knot state machine for the time picker and provides helpers that round times up to a
 * multiple of the configured step. The same helpers check a chosen time against the prebooking
 * window. `adjustTimeAndCheck` stores the adjusted time in the state and emits the check result as
 * an error signal action.
 */
package com.dormeria.lib.time.picker

import com.dormeria.utils.datetime.TimeProvider
import de.halfbit.knot.Effect
import de.halfbit.knot.Knot
import de.halfbit.knot.knot
import io.reactivex.subjects.Subject
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlin.math.ceil
import se.gustavkarlsson.koptional.Absent
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.optionalOf

// Rounds the time up to the next multiple of step
private fun ZonedDateTime.adjustWithStep(step: Duration): ZonedDateTime = Instant.ofEpochMilli(
    ceil(toInstant().toEpochMilli().toDouble() / step.toMillis()).toLong() * step.toMillis()
).atZone(zone)

/**
 * The booking time is cut to whole minutes, placed in the zone and rounded up. For example,
 * 10:07:30 with a 15-minute step becomes 10:15, while 10:15 stays unchanged because `ceil` keeps
 * exact multiples.
 */
internal val TimePickerConfig.initialTimeConverted: ZonedDateTime?
    get() {
        return initialBookingTime.time
            ?.truncatedTo(ChronoUnit.MINUTES)
            ?.atZone(timezone)
            ?.adjustWithStep(step)
    }

internal fun createKnot(
    config: TimePickerConfig,
    timeProvider: TimeProvider,
    actionErrorSignal: Subject<Optional<TimeError>>,
): Knot<State, Change> = knot<State, Change, ErrorSignal> {
    state(createState(config, timeProvider))
    changes(createChanges(timeProvider))
    actions(createActions(actionErrorSignal))
}

/**
 * The error event is Absent when the time passes every check.
 */
internal fun State.adjustTimeAndCheck(adjustedTime: ZonedDateTime, timeProvider: TimeProvider): Effect<State, ErrorSignal> =
    Effect.WithAction(
        copy(time = adjustedTime),
        ErrorSignal(errorEvent = adjustedTime.checkTime(config, timeProvider))
    )

private fun ZonedDateTime.checkTime(
    config: TimePickerConfig,
    timeProvider: TimeProvider,
): Optional<TimeError> {
    val earliestTime = timeProvider.now().plus(config.getPrebookingOffset().start)
    // `earliestTime` is an unrounded instant, but the latest bound is added to the step-rounded
    // current time.
    val latestTime = config.getPrebookingOffset().endInclusive
    val minimumTime = timeProvider.now(config.timezone, config.step)

    // The first matching check wins, so a time in the past reports IN_PAST even if it is also too
    // early.
    return when {
        isInPastOf(minimumTime) -> optionalOf(TimeError.IN_PAST)
        isTooEarlyFor(earliestTime) -> optionalOf(TimeError.TOO_EARLY)
        isTooLate(minimumTime + latestTime) -> optionalOf(TimeError.TOO_LATE)
        else -> Absent
    }
}

private fun ZonedDateTime.isInPastOf(time: ZonedDateTime) = this < time

private fun ZonedDateTime.isTooEarlyFor(earliestTime: Instant) = toInstant().isBefore(earliestTime)

private fun ZonedDateTime.isTooLate(latestTime: ZonedDateTime) = this > latestTime

/**
 * This uses the same rounding as the initial time, so a selected time equal to the rounded current
 * time is not in the past.
 */
internal fun TimeProvider.now(timezone: ZoneId, step: Duration): ZonedDateTime {
    return now()
        .truncatedTo(ChronoUnit.MINUTES)
        .atZone(timezone)
        .adjustWithStep(step)
}
