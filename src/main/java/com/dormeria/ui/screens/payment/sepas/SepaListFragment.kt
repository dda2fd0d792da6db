// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.payment.sepas

import androidx.fragment.app.Fragment

class SepaListFragment : Fragment() {
    companion object {
        fun newInstance() = SepaListFragment()
    }
}
