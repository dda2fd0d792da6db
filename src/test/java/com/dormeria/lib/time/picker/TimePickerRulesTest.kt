/*
 * Tests the time picker rules for ride creation against a clock fixed at 10:07:45 UTC. The
 * configure action derives the allowed prebooking range and the initial time from a product. The
 * picker's knot rounds chosen times up and reports each time as in the past, too early, too late
 * or fine. Each check feeds a time through the knot's change consumer and reads its state or the
 * error subject.
 */
package com.dormeria.lib.time.picker

import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.feature.ride.creation.actions.DefaultConfigureTimePickerAction
import com.dormeria.stubs.backend.BackendState
import com.dormeria.utils.datetime.TimeProvider
import io.reactivex.subjects.BehaviorSubject
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import se.gustavkarlsson.koptional.Absent
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.optionalOf

class TimePickerRulesTest {
    /**
     * A fixed instant makes every derived offset and rounded time repeatable.
     */
    private val now = Instant.parse("2024-06-01T10:07:45Z")
    private val clock = object : TimeProvider {
        override fun now() = now
    }
    private val products = BackendState.seeded().products
    private val configure = DefaultConfigureTimePickerAction(clock)

    private fun at(hour: Int, minute: Int) = ZonedDateTime.of(2024, 6, 1, hour, minute, 0, 0, ZoneOffset.UTC)

    @Test
    fun offsetsComeFromThePrebookingThresholdAndTimesAreRoundedUpToTheStep() {
        // city: 900 s (+ 5 min padding) to 7 days
        val config = configure(products[0], null).copy(timezone = ZoneOffset.UTC)
        // 900 s is 15 minutes, and the padding raises it to 20.
        assertEquals(Duration.ofMinutes(20)..Duration.ofDays(7), config.getPrebookingOffset())
        // The initial time is now plus 20 minutes, 10:27:45.
        assertEquals(BookingTime.DepartAt(now.plus(Duration.ofMinutes(20))), config.initialBookingTime)
        val knot = createKnot(config, clock, BehaviorSubject.create())
        // The initial 10:27:45 is rounded up to 10:30, and 11:11 is rounded up to 11:15.
        assertEquals(at(10, 30), knot.state.blockingFirst().time)
        knot.change.accept(Change(at(11, 11)))
        assertEquals(at(11, 15), knot.state.blockingFirst().time)
        // the shuttle cannot be booked ahead
        assertEquals(IllegalArgumentException::class.java, runCatching { configure(products[1], null) }.exceptionOrNull()?.javaClass)
    }

    @Test
    fun timesInThePastTooEarlyOrTooLateAreErrors() {
        // With the end cut to one hour, the latest allowed time is 11:07:45.
        val config = configure(products[0], null).copy(timezone = ZoneOffset.UTC, prebookingEnd = Duration.ofHours(1))
        val errors = BehaviorSubject.create<Optional<TimeError>>()
        val knot = createKnot(config, clock, errors)
        // Relies on the knot updating the subject before accept returns, otherwise value would
        // still hold the previous result.
        fun check(time: ZonedDateTime): Optional<TimeError> = errors.also { knot.change.accept(Change(time)) }.value!!
        assertEquals(optionalOf(TimeError.IN_PAST), check(at(10, 5)))
        // 10:25 is after now but before 10:27:45, the 20-minute minimum.
        assertEquals(optionalOf(TimeError.TOO_EARLY), check(at(10, 25)))
        assertEquals(Absent, check(at(10, 30)))
        assertEquals(Absent, check(at(11, 10)))
        // 11:11 is past 11:07:45, while 11:10 just above was accepted because it lies before the
        // time that prebookingEnd allows.
        assertEquals(optionalOf(TimeError.TOO_LATE), check(at(11, 11)))
    }
}
