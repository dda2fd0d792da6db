/*
 * View model factory that builds a fresh ride creation component for the given start data and
 * returns its view model holder. Only the holder class is supported, and a request for any other
 * class fails.
 */
package com.dormeria.feature.ride.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dormeria.BaseComponent
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.feature.ride.creation.viewmodel.RideCreationViewModelHolder
import com.dormeria.lib.navigation.drawer.DrawerComponent
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent

class RideCreationViewModelHolderFactory(private val startData: StartData) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when modelClass is the holder type or one of its supertypes.
        return if (modelClass.isAssignableFrom(RideCreationViewModelHolder::class.java)) {
            // The four dependency components come from their getInstance accessors, while
            // KnotModule is built here so the new session's knot starts from this start data.
            modelClass.cast(
                DaggerRideCreationComponent.builder()
                    .productPickerComponent(ProductPickerComponent.getInstance())
                    .drawerComponent(DrawerComponent.getInstance())
                    .baseComponent(BaseComponent.getInstance())
                    .paymentActionsComponent(PaymentActionsComponent.getInstance())
                    .knotModule(KnotModule(startData))
                    .build()
                    .viewModelHolder()
            )!!
        } else {
            // error throws an IllegalStateException that names the requested class.
            error("Unknown ViewModel class $modelClass")
        }
    }
}
