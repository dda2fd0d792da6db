package com.dormeria.lib.passenger.options.passengerdialog.passengers

import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.lib.passenger.options.passengerdialog.adapter.Item
import com.dormeria.lib.passenger.options.toText

/** A passenger type to pick; one of them is [selected]. */
internal data class PassengerItem(val type: PassengerType, override val selected: Boolean) : Item() {
    override val text get() = type.toText()
}
