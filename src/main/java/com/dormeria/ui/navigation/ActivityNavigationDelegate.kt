/*
 * Navigation inside MainActivity's workflow container. navigateTo pushes a screen onto the back
 * stack; startWorkflow clears the back stack and sets a new root screen. Between onStart and
 * onStop, it starts each workflow the view model emits, on the main thread.
 */
package com.dormeria.ui.navigation

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.dormeria.R
import com.dormeria.lib.navigator.Navigator
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.ui.navigation.dagger.NavigationViewModelFactory
import com.dormeria.ui.screens.DrawerBehaviorOverride
import com.dormeria.ui.screens.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The [Navigator]: a workflow is a screen in R.id.workflowContainer and those pushed onto it. While
 * started, it starts the workflows NavigationViewModel decides on.
 */
class ActivityNavigationDelegate(private val activity: MainActivity) {
    private val fragmentManager get() = activity.supportFragmentManager
    /**
     * Resolved on first use. ViewModelProvider returns the instance kept for this activity, so the
     * view model outlives recreation.
     */
    private val viewModel by lazy {
        ViewModelProvider(activity, NavigationViewModelFactory(activity))[NavigationViewModel::class.java]
    }
    private var workflows: Disposable? = null

    val navigator = object : Navigator {
        override fun navigateTo(fragment: Fragment) {
            fragmentManager.beginTransaction().replace(R.id.workflowContainer, fragment).addToBackStack(null).commit()
        }

        override fun startWorkflow(destination: Destination) {
            // Pops every back-stack entry, so Back after a new workflow does not return to the
            // previous workflow's screens.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Also from the background (an ended session).
            fragmentManager.beginTransaction()
                .replace(R.id.workflowContainer, activity.fragmentFactory.create(destination))
                .commitAllowingStateLoss()
        }
    }

    val topWorkflowFragment: Fragment?
        get() = fragmentManager.findFragmentById(R.id.workflowContainer)

    /** Every screen brings its own header (toolbar), so this is the screen on top. */
    val topHeadedFragment: Fragment?
        get() = topWorkflowFragment

    fun onCreate(savedInstanceState: Bundle?) {
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
                // Only the container's screen configures the drawer. A screen that is not a
                // DrawerBehaviorOverride passes null.
                if (fragment.id == R.id.workflowContainer) activity.configureDrawerLayout(fragment as? DrawerBehaviorOverride)
            }
        }, false)
        // When the activity is restored, the fragment manager restores the screens itself;
        // starting splash here again would replace them.
        if (savedInstanceState == null) {
            viewModel.onIntent(activity.intent)
            navigator.startWorkflow(Destination.Generic.Splash)
        }
    }

    fun onNewIntent(intent: Intent) {
        // Only an intent that carries a deep link restarts from splash; other intents leave the
        // current screen.
        if (viewModel.onIntent(intent)) navigator.startWorkflow(Destination.Generic.Splash)
    }

    fun onStart() {
        workflows = viewModel.workflows.observeOn(AndroidSchedulers.mainThread()).subscribe(navigator::startWorkflow)
    }

    fun onStop() {
        // Disposing here keeps the subscription from starting fragment transactions while the
        // activity is stopped.
        workflows?.dispose()
    }
}
