package com.dormeria.lib.navigator

import androidx.fragment.app.Fragment
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.destination.FragmentFactory

interface Navigator {
    /**
     * Shows [fragment] on top of the current workflow; back returns to the screen below.
     */
    fun navigateTo(fragment: Fragment)

    /**
     * Replaces the current workflow (and its back stack) with [destination]'s screen.
     */
    fun startWorkflow(destination: Destination)
}

/** The activity that hosts the screens; fragments reach the navigator through it. */
interface NavigatorProvider {
    val navigator: Navigator
}

/** The navigator of the activity that hosts this fragment. */
val Fragment.navigator: Navigator
    get() = (requireActivity() as NavigatorProvider).navigator

interface FragmentFactoryProvider {
    val fragmentFactory: FragmentFactory
}
