package com.dormeria.ui.screens.ride.status

import com.dormeria.BaseComponent
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.lib.product.ProductModule
import com.dormeria.ui.screens.ride.status.model.RideMode
import dagger.Component
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class RideStatusScope

/**
 * The graph of one ride's status screen: one view model per component.
 */
@RideStatusScope
@Component(
    dependencies = [BaseComponent::class, PaymentActionsComponent::class],
    modules = [RideStatusModule::class, ProductModule::class],
)
internal interface RideStatusComponent {
    val rideId: String
    val rideMode: RideMode
    val rideStatusViewModel: RideStatusViewModel
}

/**
 * The screen's ride, its mode and the disposables that live as long as the screen's holder.
 */
@Module
class RideStatusModule(
    private val rideId: String,
    private val rideMode: RideMode,
    private val compositeDisposable: CompositeDisposable,
) {
    @Provides
    fun provideRideId() = rideId

    @Provides
    fun provideRideMode() = rideMode

    @Provides
    fun provideCompositeDisposable() = compositeDisposable
}
