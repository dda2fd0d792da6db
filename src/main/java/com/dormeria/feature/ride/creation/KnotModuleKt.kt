@file:JvmName("KnotModuleKt")

package com.dormeria.feature.ride.creation

import com.dormeria.domain.map.models.Point

/**
 * Preference key. Renaming it loses values already stored under the old name.
 */
internal const val HAS_SHOWN_TICKET_REMINDER_KEY = "hasDisplayedTicketReminder"

internal const val TAG = "RideCreation"

internal val IOKI_HQ = Point(50.117621, 8.671840)
