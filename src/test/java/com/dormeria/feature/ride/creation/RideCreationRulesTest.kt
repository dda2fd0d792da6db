package com.dormeria.feature.ride.creation

import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.domain.ride.models.toConstraints
import com.dormeria.feature.ride.creation.actions.AreaContainsPointActionModule
import com.dormeria.feature.ride.creation.actions.DefaultSetTicketReminderSeenAction
import com.dormeria.feature.ride.creation.actions.DefaultShouldShowTicketReminderAction
import com.dormeria.feature.ride.creation.domain.BookingOptions
import com.dormeria.feature.ride.creation.domain.MapViewport
import com.dormeria.feature.ride.creation.domain.Step
import com.dormeria.lib.local.storage.persistedBoolean
import com.dormeria.stubs.backend.BackendState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RideCreationRulesTest {
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", 0)
    private val products = BackendState.seeded().products
    private val city = products[0]

    @Test
    fun stepsFollowInOrderWithTheStationStepOnlyWhereTheProductHasStations() {
        val viewport = MapViewport.CenterOnPoint(IOKI_HQ, 13f)
        val time = Step.Time(null, null, null, null, viewport, viewport)
        fun Step.walk(hasStations: Boolean, move: Step.(Boolean) -> Step) = generateSequence(this) { it.move(hasStations).takeIf { next -> next != it } }.map { it.kind }.toList()
        assertEquals(listOf(Step.Kind.TIME, Step.Kind.ORIGIN, Step.Kind.DESTINATION, Step.Kind.OPTIONS), time.walk(false) { next(it) })
        val options = time.copy(kind = Step.Kind.OPTIONS)
        assertEquals(listOf(Step.Kind.OPTIONS, Step.Kind.FIXED_STATION, Step.Kind.DESTINATION, Step.Kind.ORIGIN, Step.Kind.TIME), options.walk(true) { previous(it) })
        assertEquals(Step.Kind.FIXED_STATION, time.copy(kind = Step.Kind.DESTINATION).next(true).kind)
    }

    @Test
    fun theServiceAreaIsTheProductsBox() {
        val contains = AreaContainsPointActionModule().provide()
        assertTrue(contains(city, Point(50.11, 8.68)))
        assertFalse(contains(city, Point(49.87, 8.63)))
    }

    @Test
    fun theTicketReminderShowsOnceForAPassengerWithoutTicketWhereTicketsCount() {
        val flag = KnotModule(StartData(null, null, null)).provideTicketReminderPersistedValue(preferences)
        val shouldShow = DefaultShouldShowTicketReminderAction(flag)
        fun options(ticket: Boolean) = BookingOptions(listOf(Passenger(PassengerType.ADULT, false, false, false, ticket, false)))
        assertFalse(shouldShow(products[1].rideOptions.toConstraints(), options(false)))
        assertFalse(shouldShow(city.rideOptions.toConstraints(), options(true)))
        assertFalse(shouldShow(city.rideOptions.toConstraints(), BookingOptions(emptyList())))
        assertTrue(shouldShow(city.rideOptions.toConstraints(), options(false)))
        DefaultSetTicketReminderSeenAction(flag)()
        assertFalse(shouldShow(city.rideOptions.toConstraints(), options(false)))
        assertTrue(preferences.persistedBoolean(HAS_SHOWN_TICKET_REMINDER_KEY, false).value)
    }
}
