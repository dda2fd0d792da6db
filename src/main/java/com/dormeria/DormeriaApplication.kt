/*
 * Wires the app's dependencies once per process. It builds one AppGraph, stores it in the static
 * slots of the interfaces it implements, and builds the Dagger AppComponent on top of it.
 */
package com.dormeria

import android.app.Application
import com.dormeria.dagger.component.AppComponent
import com.dormeria.dagger.component.DaggerAppComponent
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.lib.navigation.drawer.DrawerComponent
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent
import com.dormeria.lib.tracking.TrackingComponent
import com.dormeria.ui.screens.onboarding.OnboardingComponent

class DormeriaApplication : Application() {
    /**
     * Builds the app's graph and makes it every component's instance. It reads no setting and calls
     * no backend: that happens on first use.
     */
    override fun onCreate() {
        super.onCreate()
        val graph = AppGraph(this)
        BaseComponent.instance = graph
        DrawerComponent.instance = graph
        ProductPickerComponent.instance = graph
        PaymentActionsComponent.instance = graph
        // Dagger takes the graph as the dependency for three interfaces, plus a separate
        // EnvironmentModule obtained from it. The resulting component then fills the tracking and
        // onboarding slots.
        val app = DaggerAppComponent.builder()
            .baseComponent(graph)
            .drawerComponent(graph)
            .productPickerComponent(graph)
            .environmentModule(graph.environmentModule())
            .build()
        AppComponent.instance = app
        TrackingComponent.instance = app
        OnboardingComponent.instance = app
    }
}
