/*
 * Builds the Dagger graph that supplies a NavigationViewModel.Factory. Three parent components
 * provide shared dependencies. The listed modules add deep-link parsers, workflow detection,
 * primer and product bindings, and the failed-payment and missing-email actions. The generated
 * builder needs every dependency component set before build(), which NavigationViewModelFactory
 * does in that order.
 */
package com.dormeria.ui.navigation.dagger

import com.dormeria.BaseComponent
import com.dormeria.feature.failedpayment.action.GetRidesWithFailedPaymentsAction
import com.dormeria.feature.failedpayment.primer.action.ShouldShowFailedPaymentsPrimingAction
import com.dormeria.feature.user.missing.email.UserHasMissingEmailActionModule
import com.dormeria.lib.product.ProductModule
import com.dormeria.lib.product.picker.primer.dagger.ProductPickerPrimerModule
import com.dormeria.lib.tracking.TrackingComponent
import com.dormeria.marketing.primer.MarketingPrimerModule
import com.dormeria.ui.navigation.NavigationViewModel
import com.dormeria.ui.navigation.actions.DetectWorkflowAction
import com.dormeria.ui.navigation.deeplink.MasterDeepLinkParser
import com.dormeria.ui.navigation.deeplink.RideCreationDeepLinkParser
import com.dormeria.ui.navigation.firebase.FirebaseRideDeepLinkParser
import com.dormeria.ui.screens.onboarding.OnboardingComponent

import dagger.Component

/**
 * RideCreationDeepLinkParser.Provider adds its parser to a Set<DeepLinkParser> multibinding, which
 * MasterDeepLinkParser injects. MasterDeepLinkParser.Binder then binds that master parser as the
 * single DeepLinkParser, so the set and the single binding use different keys.
 */
@Component(
    dependencies = [
        BaseComponent::class,
        TrackingComponent::class,
        OnboardingComponent::class,
    ],
    modules = [
        RideCreationDeepLinkParser.Provider::class,
        DetectWorkflowAction.Binder::class,
        MasterDeepLinkParser.Binder::class,
        FirebaseRideDeepLinkParser.Binder::class,
        NavigationViewModel.Factory.Provider::class,
        ProductPickerPrimerModule::class,
        MarketingPrimerModule::class,
        ProductModule::class,
        GetRidesWithFailedPaymentsAction.Binder::class,
        ShouldShowFailedPaymentsPrimingAction.Binder::class,
        UserHasMissingEmailActionModule::class,
    ],
)
/**
 * Being internal limits this component to its own module, where NavigationViewModelFactory builds
 * it.
 */
internal interface NavigationComponent {
    /**
     * This is the component's only provision method, so outside code reaches the other bindings
     * only through this factory.
     */
    fun navigationViewModelFactory(): NavigationViewModel.Factory
}
