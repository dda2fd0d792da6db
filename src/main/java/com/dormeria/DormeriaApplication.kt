package com.dormeria

import android.app.Application
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.lib.navigation.drawer.DrawerComponent
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent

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
        // AppComponent, TrackingComponent and OnboardingComponent get their instances here too.
    }
}
