/*
 * Sorts dialog items so that passenger rows (priority 0) come before option rows (priority 1), and
 * any other Item subtype goes last at Int.MAX_VALUE. Ties are broken by a fixed rank for each type
 * value.
 */
package com.dormeria.lib.passenger.options.passengerdialog

import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.lib.passenger.options.passengerdialog.adapter.Item
import com.dormeria.lib.passenger.options.passengerdialog.options.OptionItem
import com.dormeria.lib.passenger.options.passengerdialog.options.PassengerOption
import com.dormeria.lib.passenger.options.passengerdialog.passengers.PassengerItem

/**
 * Example: a CHILD PassengerItem ranks as (0, 1) and a Bahncard OptionItem as (1, 1), so the child
 * comes first. The second key only matters within one priority.
 */
val itemComparator: Comparator<Item> = compareBy<Item> { it.getPriority() }.thenBy(Item::getType)

private fun Item.getPriority() = when (this) {
    is OptionItem -> 1
    is PassengerItem -> 0
    else -> Int.MAX_VALUE
}

private fun Item.getType(): Int = when (this) {
    is OptionItem -> when (type) {
        PassengerOption.PublicTransportTicket -> 0
        PassengerOption.Bahncard -> 1
        PassengerOption.Bluebadge -> 2
        PassengerOption.Wheelchair -> 3
        PassengerOption.Walker -> 4
    }
    is PassengerItem -> when (type) {
        PassengerType.ADULT -> 0
        PassengerType.CHILD -> 1
        PassengerType.INFANT -> 2
    }
    else -> Int.MAX_VALUE
}
