// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.splash

import androidx.fragment.app.Fragment

class SplashFragment : Fragment() {
    companion object {
        fun newInstance() = SplashFragment()
    }
}
