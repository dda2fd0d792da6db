// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.onboarding

import androidx.fragment.app.Fragment

class OnboardingFragment : Fragment() {
    companion object {
        fun newInstance() = OnboardingFragment()
    }
}
