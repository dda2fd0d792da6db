// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.payment.main

import androidx.fragment.app.Fragment

class PaymentsFragment : Fragment() {
    companion object {
        fun newInstance() = PaymentsFragment()
    }
}
