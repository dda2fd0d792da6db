/*
 * Declares the app-level Dagger graph. It draws shared objects from three other components and
 * adds modules for the environment, products and the drawer's initial data. It exposes a view
 * model factory and MainActivity injection, plus tracking and onboarding through its parent
 * interfaces. The companion holds one instance, which must be assigned before getInstance is read,
 * or lateinit throws.
 */
package com.dormeria.dagger.component

import androidx.lifecycle.ViewModelProvider
import com.dormeria.BaseComponent
import com.dormeria.dagger.module.EnvironmentModule
import com.dormeria.lib.navigation.drawer.DrawerComponent
import com.dormeria.lib.product.ProductModule
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent
import com.dormeria.lib.product.picker.dagger.ProductPickerModule
import com.dormeria.lib.tracking.TrackingComponent
import com.dormeria.ui.screens.main.MainActivity
import com.dormeria.ui.screens.main.actions.LoadNavigationDrawerInitialDataAction
import com.dormeria.ui.screens.onboarding.OnboardingComponent
import dagger.Component
import javax.inject.Singleton

/** MainActivity's view models and fields, the terms dialog's view model, tracking and onboarding. */
@Singleton
@Component(
    dependencies = [BaseComponent::class, DrawerComponent::class, ProductPickerComponent::class],
    modules = [EnvironmentModule::class, ProductModule::class, ProductPickerModule::class, LoadNavigationDrawerInitialDataAction.Binder::class],
)
interface AppComponent : TrackingComponent, OnboardingComponent {
    val viewModelFactory: ViewModelProvider.Factory

    fun inject(activity: MainActivity)

    companion object {
        // Renaming the JVM getter keeps the property's getInstance() from clashing with the
        // function of the same name.
        @get:JvmName("instanceProperty")
        lateinit var instance: AppComponent

        fun getInstance(): AppComponent = instance
    }
}
