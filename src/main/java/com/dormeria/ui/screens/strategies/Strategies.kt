/*
 * Each sealed class offers an app-wide reaction as an Enabled object and, for three of them, a
 * Disabled object, so a screen chooses an object and calls its method without branching.
 * OutDatedVersionStrategy, TermsOfServiceStrategy and UserUnauthorizedStrategy give their methods
 * no-op defaults that each object inherits where it does not override them.
 * GlobalNotificationStrategy and GoogleProviderUpdateStrategy declare abstract methods and have
 * only an Enabled object. GoogleProviderUpdateStrategy.Enabled keeps the activity of its last
 * check so that retry can run the check again.
 */
package com.dormeria.ui.screens.strategies

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dormeria.R
import com.dormeria.lib.incidents.data.StatusPageIncident
import com.dormeria.lib.navigator.Navigator
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.termsofservice.NewTermsDialogFragment
import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.main.GlobalNotificationsViewModel
import com.dormeria.utils.extensions.openUrl
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference

/** Enabled: the dialog that leads to the store. */
sealed class OutDatedVersionStrategy {
    /**
     * A no-op by default; Disabled inherits it, so callers can call it for either object.
     */
    open fun showAppVersionOutdatedDialog(activity: FragmentActivity, tosUrl: String, storeUrl: String) = Unit

    object Enabled : OutDatedVersionStrategy() {
        /**
         * The positive button opens storeUrl and the neutral one opens tosUrl through openUrl; the
         * dialog has no negative button.
         */
        override fun showAppVersionOutdatedDialog(activity: FragmentActivity, tosUrl: String, storeUrl: String) {
            MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.outdated_version_title)
                .setMessage(R.string.outdated_version_message)
                .setPositiveButton(R.string.outdated_version_update) { _, _ -> activity.openUrl(storeUrl) }
                .setNeutralButton(R.string.nav_item_terms_of_service) { _, _ -> activity.openUrl(tosUrl) }
                .show()
        }
    }

    object Disabled : OutDatedVersionStrategy()
}

/** Enabled: the terms dialog, one at a time. */
sealed class TermsOfServiceStrategy {
    open fun showDialog(fragmentManager: FragmentManager) = Unit

    object Enabled : TermsOfServiceStrategy() {
        override fun showDialog(fragmentManager: FragmentManager) {
            // Showing a fragment after its manager has saved state would throw, so the dialog is
            // skipped then. The tag lookup stops a second dialog from stacking on the first.
            // showNow commits at once, so a second call right after this one already finds the
            // tag.
            if (!fragmentManager.isStateSaved && fragmentManager.findFragmentByTag(NewTermsDialogFragment.TAG) == null) {
                NewTermsDialogFragment().showNow(fragmentManager, NewTermsDialogFragment.TAG)
            }
        }
    }

    object Disabled : TermsOfServiceStrategy()
}

/** Enabled: the login. Disabled (the screen handles it): a message. */
sealed class UserUnauthorizedStrategy {
    /**
     * Both methods default to no-ops: Enabled only navigates and Disabled only reports, so a
     * caller can call both on either object.
     */
    open fun showLoginScreen(navigator: Navigator) = Unit

    open fun showErrorMessage(show: (TextRef) -> Unit) = Unit

    object Enabled : UserUnauthorizedStrategy() {
        /**
         * Starts the authentication workflow through the navigator instead of opening a single
         * screen.
         */
        override fun showLoginScreen(navigator: Navigator) = navigator.startWorkflow(Destination.User.Authentication)
    }

    object Disabled : UserUnauthorizedStrategy() {
        /**
         * Passes the resource-backed text to the screen's callback; the screen decides how to show
         * it.
         */
        override fun showErrorMessage(show: (TextRef) -> Unit) = show(TextRef.stringRes(R.string.unauthorized_message))
    }
}

sealed class GlobalNotificationStrategy {
    /**
     * Abstract with Enabled as the only object, so every call shows a dialog.
     */
    abstract fun showNotification(activity: FragmentActivity, notification: StatusPageIncident, viewModel: GlobalNotificationsViewModel)

    object Enabled : GlobalNotificationStrategy() {
        override fun showNotification(activity: FragmentActivity, notification: StatusPageIncident, viewModel: GlobalNotificationsViewModel) {
            MaterialAlertDialogBuilder(activity)
                .setTitle(notification.name)
                .setMessage(notification.incidentUpdates.firstOrNull()?.body)
                .setPositiveButton(R.string.common_ok, null)
                .show()
        }
    }
}

/**
 * Updates the security provider through Play services; a recoverable failure shows their dialog,
 * whose result (request code 509) leads to [retry].
 */
sealed class GoogleProviderUpdateStrategy {
    abstract fun checkForUpdates(activity: Activity)

    abstract fun retry()

    object Enabled : GoogleProviderUpdateStrategy() {
        // A weak reference, so this process-wide object does not hold a destroyed activity. It
        // starts empty, so retry before any check does nothing.
        private var lastActivity = WeakReference<Activity>(null)

        override fun checkForUpdates(activity: Activity) {
            // Stored before the asynchronous install so that retry finds it even while the install
            // is still running.
            lastActivity = WeakReference(activity)
            ProviderInstaller.installIfNeededAsync(activity, object : ProviderInstaller.ProviderInstallListener {
                override fun onProviderInstalled() = Unit

                override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                    val availability = GoogleApiAvailability.getInstance()
                    // Errors the user cannot resolve are ignored, and a finishing activity gets no
                    // dialog.
                    if (availability.isUserResolvableError(errorCode) && !activity.isFinishing) {
                        // The activity result with this request code is expected to call retry.
                        availability.showErrorDialogFragment(activity, errorCode, 509)
                    }
                }
            })
        }

        override fun retry() {
            // Reruns the check on the remembered activity; if the activity has been collected,
            // nothing happens.
            lastActivity.get()?.let(::checkForUpdates)
        }
    }
}
