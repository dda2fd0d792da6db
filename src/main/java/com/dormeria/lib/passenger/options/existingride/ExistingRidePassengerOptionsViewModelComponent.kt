/*
 * Dagger component that assembles an ExistingRidePassengerOptionsViewModel for one ride. It takes
 * shared bindings from BaseComponent and adds the ride id, product, money formatting, fare
 * calculation and passenger-update modules. Each create call builds a new component.
 */
package com.dormeria.lib.passenger.options.existingride

import com.dormeria.BaseComponent
import com.dormeria.domain.payment.actions.FormatMoneyAction
import com.dormeria.lib.passenger.options.actions.CalculateNewFareActionModule
import com.dormeria.lib.passenger.options.actions.UpdatePassengersOnRideActionModule
import com.dormeria.lib.product.ProductModule
import dagger.Component

@Component(
    dependencies = [BaseComponent::class],
    modules = [
        RideIdModule::class,
        ProductModule::class,
        FormatMoneyAction.Binder::class,
        CalculateNewFareActionModule::class,
        UpdatePassengersOnRideActionModule::class
    ],
)
internal interface ExistingRidePassengerOptionsViewModelComponent {
    fun viewModel(): ExistingRidePassengerOptionsViewModel

    companion object {
        /**
         * Dagger generates this builder; build throws if the base component or the RideIdModule,
         * which has no default constructor, is not set.
         */
        fun create(rideId: String): ExistingRidePassengerOptionsViewModelComponent =
            DaggerExistingRidePassengerOptionsViewModelComponent.builder()
                .baseComponent(BaseComponent.instance)
                .rideIdModule(RideIdModule(rideId))
                .build()
    }
}
