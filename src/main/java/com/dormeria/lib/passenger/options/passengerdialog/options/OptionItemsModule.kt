/*
 * Dagger module that adds one Optional<Item> per passenger option to a multibound set. Each
 * provider reads PassengerDialogArguments and returns an OptionItem when that option is enabled,
 * or an empty Optional when it is not. Consumers must therefore filter out empty entries from the
 * set. Each item is pre-selected from the matching flag on the current passenger.
 */
package com.dormeria.lib.passenger.options.passengerdialog.options

import com.dormeria.lib.passenger.options.R
import com.dormeria.lib.passenger.options.passengerdialog.PassengerDialogArguments
import com.dormeria.lib.passenger.options.passengerdialog.adapter.Item
import com.dormeria.textref.TextRef
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.optionalOf

@Module
internal class OptionItemsModule {

    @Provides
    @IntoSet
    fun provideBahncardItem(args: PassengerDialogArguments): Optional<Item> {
        // optionalOf turns the null from the else branch into an empty Optional, so a disabled
        // option never contributes an item.
        return optionalOf(
            if (args.constraints.bahncardSupported) {
                // The `== true` comparison makes selected false when there is no passenger, and
                // also when the flag is false.
                OptionItem(
                    type = PassengerOption.Bahncard,
                    icon = R.drawable.ic_credit_card,
                    text = TextRef.stringRes(R.string.ride_options_bahncard),
                    selected = args.passenger?.bahncard == true
                )
            } else {
                null
            }
        )
    }

    @Provides
    @IntoSet
    fun provideBluebadgeItem(args: PassengerDialogArguments): Optional<Item> {
        return optionalOf(
            if (args.constraints.bluebadgeSupported) {
                OptionItem(
                    type = PassengerOption.Bluebadge,
                    icon = R.drawable.ic_blue_badge,
                    text = TextRef.stringRes(R.string.ride_options_bluebadge),
                    selected = args.passenger?.bluebadge == true
                )
            } else {
                null
            }
        )
    }

    @Provides
    @IntoSet
    fun providePublicTransportItem(args: PassengerDialogArguments): Optional<Item> {
        return optionalOf(
            if (args.constraints.publicTransportTicketSupported) {
                OptionItem(
                    type = PassengerOption.PublicTransportTicket,
                    icon = R.drawable.ic_ticket,
                    text = TextRef.stringRes(R.string.ride_options_public_transport_ticket),
                    selected = args.passenger?.publicTransportTicket == true
                )
            } else {
                null
            }
        )
    }

    @Provides
    @IntoSet
    fun provideWheelchairItem(args: PassengerDialogArguments): Optional<Item> {
        return optionalOf(
            if (args.getWheelChairEnabled()) {
                OptionItem(
                    type = PassengerOption.Wheelchair,
                    icon = R.drawable.ic_wheelchair,
                    text = TextRef.stringRes(R.string.ride_options_wheel_chair),
                    selected = args.passenger?.wheelchair == true
                )
            } else {
                null
            }
        )
    }

    @Provides
    @IntoSet
    fun provideWalkerItem(args: PassengerDialogArguments): Optional<Item> {
        return optionalOf(
            if (args.getWalkerEnabled()) {
                OptionItem(
                    type = PassengerOption.Walker,
                    icon = R.drawable.ic_walker,
                    text = TextRef.stringRes(R.string.ride_options_walker),
                    selected = args.passenger?.walker == true
                )
            } else {
                null
            }
        )
    }
}
