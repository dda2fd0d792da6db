/*
 * Defines the five tickable passenger options, and the dialog item that pairs one of them with an
 * icon resource, a text and its ticked state.
 */
package com.dormeria.lib.passenger.options.passengerdialog.options

import androidx.annotation.DrawableRes
import com.dormeria.lib.passenger.options.passengerdialog.adapter.Item
import com.dormeria.textref.TextRef

internal enum class PassengerOption { PublicTransportTicket, Bahncard, Bluebadge, Wheelchair, Walker }

/** An option to tick for the passenger. */
internal data class OptionItem(
    val type: PassengerOption,
    @DrawableRes val icon: Int,
    override val text: TextRef,
    override val selected: Boolean,
) : Item()
