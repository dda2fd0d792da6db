/*
 * Builds and shows the dialog that adds or edits one passenger. getItems gathers the type rows and
 * the supported option rows into one sorted list. showPassengerDialog draws types as radio buttons
 * and options as check boxes in one RadioGroup, each starting as its item's selected flag. On OK
 * it builds a Passenger from what is checked.
 */
package com.dormeria.lib.passenger.options.passengerdialog

import android.content.Context
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.lib.passenger.options.R
import com.dormeria.lib.passenger.options.passengerdialog.adapter.Item
import com.dormeria.lib.passenger.options.passengerdialog.options.OptionItem
import com.dormeria.lib.passenger.options.passengerdialog.options.OptionItemsModule
import com.dormeria.lib.passenger.options.passengerdialog.options.PassengerOption
import com.dormeria.lib.passenger.options.passengerdialog.passengers.PassengerItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The dialog's choices in display order: the product's passenger types (the edited passenger's
 * type picked, else the oldest), then the options it supports (those the edited passenger has ticked).
 */
internal fun PassengerDialogArguments.getItems(): List<Item> {
    val type = passenger?.type ?: constraints.supportedTypes.maxWith(PassengerType.ageComparator)
    // Each provider yields an optional item for these arguments; mapNotNull on value keeps only
    // the present ones.
    val options = with(OptionItemsModule()) {
        setOf(
            provideBahncardItem(this@getItems),
            provideBluebadgeItem(this@getItems),
            providePublicTransportItem(this@getItems),
            provideWheelchairItem(this@getItems),
            provideWalkerItem(this@getItems),
        )
    }
    // itemComparator fixes the shown order of both kinds of row.
    return (constraints.supportedTypes.map { PassengerItem(it, it == type) } + options.mapNotNull { it.value })
        .sortedWith(itemComparator)
}

/** Shows the passenger dialog; OK hands the passenger as chosen to [onDone]. */
internal fun Context.showPassengerDialog(arguments: PassengerDialogArguments, onDone: (Passenger) -> Unit) {
    val group = RadioGroup(this)
    val buttons = arguments.getItems().associateWith { item ->
        (if (item is OptionItem) CheckBox(this) else RadioButton(this)).also {
            it.text = item.text.resolve(this)
            if (item is OptionItem) it.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
            group.addView(it)
            // Checked after joining the group, so the group takes a checked radio button as its
            // selection.
            it.isChecked = item.selected
        }
    }
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.passenger_options_passenger)
        .setView(ScrollView(this).apply { addView(group) })
        .setNegativeButton(R.string.common_cancel, null)
        .setPositiveButton(R.string.common_ok) { _, _ ->
            val checked = buttons.filterValues { it.isChecked }.keys
            val options = checked.filterIsInstance<OptionItem>().map { it.type }
            onDone(
                Passenger(
                    type = checked.filterIsInstance<PassengerItem>().single().type,
                    wheelchair = PassengerOption.Wheelchair in options,
                    bahncard = PassengerOption.Bahncard in options,
                    walker = PassengerOption.Walker in options,
                    publicTransportTicket = PassengerOption.PublicTransportTicket in options,
                    bluebadge = PassengerOption.Bluebadge in options,
                )
            )
        }
        .show()
}
