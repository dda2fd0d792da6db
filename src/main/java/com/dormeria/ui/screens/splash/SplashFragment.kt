/*
 * Runs the navigation view model's start routing only while this splash screen is started. It
 * keeps the returned subscription so that stopping the screen disposes it.
 */
package com.dormeria.ui.screens.splash

import androidx.lifecycle.ViewModelProvider
import com.dormeria.R
import com.dormeria.ui.navigation.NavigationViewModel
import com.dormeria.ui.navigation.dagger.NavigationViewModelFactory
import com.dormeria.ui.screens.PlainFragment
import io.reactivex.disposables.Disposable

/** Shown while the start routing decides the first screen: it runs the routing while started. */
class SplashFragment : PlainFragment(R.string.app_name, drawerLayoutEnabled = false) {
    private var routing: Disposable? = null

    override fun onStart() {
        super.onStart()
        val activity = requireActivity()
        // The view model comes from the activity's store, so one instance serves the activity and
        // outlives this fragment. Each start begins a new routing run.
        routing = ViewModelProvider(activity, NavigationViewModelFactory(activity))[NavigationViewModel::class.java].detectWorkflow()
    }

    override fun onStop() {
        routing?.dispose()
        super.onStop()
    }

    companion object {
        fun newInstance() = SplashFragment()
    }
}
