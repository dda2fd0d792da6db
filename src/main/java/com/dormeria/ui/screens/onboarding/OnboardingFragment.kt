/*
 * A one-button onboarding step with the drawer locked. Tapping start stores true in the persisted
 * onboarding flag, then goOn starts the workflow again at Splash.
 */
package com.dormeria.ui.screens.onboarding

import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

class OnboardingFragment : PlainFragment(R.string.onboarding_title, drawerLayoutEnabled = false) {
    override fun buttons() = listOf(
        R.string.onboarding_start to {
            OnboardingComponent.getInstance().onboardingPersistedValue().value = true
            goOn()
        },
    )

    companion object {
        fun newInstance() = OnboardingFragment()
    }
}
