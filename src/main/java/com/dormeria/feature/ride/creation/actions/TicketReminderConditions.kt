/*
 * Lazily yields three reminder conditions in order: ticket support, a first passenger without a
 * ticket (false when there are no passengers), and the reminder not yet shown.
 */
package com.dormeria.feature.ride.creation.actions

import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.feature.ride.creation.domain.BookingOptions
import kotlin.sequences.SequenceScope

internal suspend fun SequenceScope<Boolean>.ticketReminderConditions(
    constraints: BookingConstraints,
    options: BookingOptions,
    action: DefaultShouldShowTicketReminderAction,
) {
    yield(constraints.publicTransportTicketSupported)
    yield(options.passengers.firstOrNull()?.publicTransportTicket == false)
    yield(!action.hasShownTicketReminder.value)
}
