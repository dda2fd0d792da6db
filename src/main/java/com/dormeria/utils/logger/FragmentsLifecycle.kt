/*
 * Registers fragment lifecycle callbacks on the activity's fragment manager and writes a debug log
 * line for six steps of each fragment.
 */
package com.dormeria.utils.logger

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity

/**
 * Logs (at debug level) each lifecycle step of every fragment of this activity, nested ones too.
 */
fun FragmentActivity.logFragmentsLifecycle() {
    // The true flag also covers fragments in child fragment managers.
    supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        // Tag "Fragments", message such as "RideCreationFragment resumed", with no throwable.
        private fun log(fragment: Fragment, step: String) =
            Logger.log(Severity.DEBUG, "Fragments", "${fragment.javaClass.simpleName} $step", null)

        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) = log(f, "attached")

        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) =
            log(f, "view created")

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = log(f, "resumed")

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = log(f, "paused")

        // The created, started, stopped and destroyed steps are not logged; only the six
        // overridden callbacks are.
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) = log(f, "view destroyed")

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) = log(f, "detached")
    }, true)
}
