// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.permissions

import androidx.fragment.app.Fragment

class PermissionRationaleFragment : Fragment() {
    companion object {
        fun newInstance() = PermissionRationaleFragment()
    }
}
