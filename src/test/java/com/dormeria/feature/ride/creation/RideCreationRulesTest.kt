package com.dormeria.feature.ride.creation

import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.domain.ride.models.toConstraints
import com.dormeria.feature.ride.creation.actions.DefaultSetTicketReminderSeenAction
import com.dormeria.feature.ride.creation.actions.DefaultShouldShowTicketReminderAction
import com.dormeria.feature.ride.creation.domain.BookingOptions
import com.dormeria.feature.ride.creation.domain.MapViewport
import com.dormeria.feature.ride.creation.domain.Step
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.stubs.backend.BackendState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Checks the order of the ride creation steps with and without stations, and when the ticket
 * reminder shows, using the backend's seeded products.
 */
class RideCreationRulesTest {
    /**
     * products[0] is used as a product where tickets count; products[1] as one where the reminder
     * stays off.
     */
    private val products = BackendState.seeded().products
    private val city = products[0]

    @Test
    fun stepsFollowInOrderWithTheStationStepOnlyWhereTheProductHasStations() {
        val viewport = MapViewport.CenterOnPoint(IOKI_HQ, 13f)
        val time = Step.Time(null, null, null, null, viewport, viewport)
        // Applies move until it returns an equal step, collecting kind names, so each list ends
        // where next or previous stops changing.
        fun Step.walk(move: Step.() -> Step) = generateSequence(this) { it.move().takeIf { next -> next != it } }.map { it.kind.name }.toList()
        // With false, FIXED_STATION is skipped.
        assertEquals(listOf("TIME", "ORIGIN", "DESTINATION", "OPTIONS"), time.walk { next(false) })
        assertEquals(listOf("TIME", "ORIGIN", "DESTINATION", "FIXED_STATION", "OPTIONS"), time.walk { next(true) })
        val options = time.copy(kind = Step.Kind.OPTIONS)
        assertEquals(listOf("OPTIONS", "FIXED_STATION", "DESTINATION", "ORIGIN", "TIME"), options.walk { previous(true) })
        // Without stations, OPTIONS goes back straight to DESTINATION.
        assertEquals(Step.Kind.DESTINATION, options.previous(false).kind)
    }

    @Test
    fun theTicketReminderShowsOnceForAPassengerWithoutTicketWhereTicketsCount() {
        // An in-memory flag shared by both actions, so marking the reminder as seen is visible to
        // shouldShow.
        val flag = object : PersistedValue<Boolean> {
            override var value = false
        }
        val shouldShow = DefaultShouldShowTicketReminderAction(flag)
        // Only the ticket flag varies.
        fun options(ticket: Boolean) = BookingOptions(listOf(Passenger(PassengerType.ADULT, false, false, false, ticket, false)))
        // No reminder for products[1], even for a passenger without a ticket.
        assertFalse(shouldShow(products[1].rideOptions.toConstraints(), options(false)))
        assertFalse(shouldShow(city.rideOptions.toConstraints(), options(true)))
        // No passengers, so no reminder.
        assertFalse(shouldShow(city.rideOptions.toConstraints(), BookingOptions(emptyList())))
        assertTrue(shouldShow(city.rideOptions.toConstraints(), options(false)))
        // Marks the reminder as seen; afterwards the case that was true returns false.
        DefaultSetTicketReminderSeenAction(flag)()
        assertFalse(shouldShow(city.rideOptions.toConstraints(), options(false)))
    }
}
