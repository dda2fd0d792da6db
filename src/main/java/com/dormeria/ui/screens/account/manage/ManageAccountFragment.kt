// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.account.manage

import androidx.fragment.app.Fragment

class ManageAccountFragment : Fragment() {
    companion object {
        fun newInstance() = ManageAccountFragment()
    }
}
