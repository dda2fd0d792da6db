/*
 * Connects the AndroidX saved-state ViewModel factory to Dagger. When a NavigationViewModel is
 * requested, it builds a new NavigationComponent from the singleton parent components. It then
 * passes the SavedStateHandle to the injected factory.
 */
package com.dormeria.ui.navigation.dagger

import android.os.Bundle

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

import com.dormeria.BaseComponent
import com.dormeria.lib.tracking.TrackingComponent
import com.dormeria.ui.navigation.NavigationViewModel
import com.dormeria.ui.screens.onboarding.OnboardingComponent

class NavigationViewModelFactory(owner: SavedStateRegistryOwner, defaultArgs: Bundle? = null) :
    AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    /**
     * AndroidX calls this with a SavedStateHandle already restored for the key. Each call builds a
     * separate component graph, so ViewModels created by different calls do not share bindings.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T = when {
        // This branch matches NavigationViewModel or any of its supertypes. Any other requested
        // class makes error() throw IllegalStateException.
        modelClass.isAssignableFrom(NavigationViewModel::class.java) ->
            DaggerNavigationComponent
                .builder()
                .baseComponent(BaseComponent.getInstance())
                .trackingComponent(TrackingComponent.getInstance())
                .onboardingComponent(OnboardingComponent.getInstance())
                .build()
                .navigationViewModelFactory()
                .create(handle)

        else -> error("Unsupported ViewModel type: $modelClass")
    }
        as T
}
