// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.ui.screens.payment.cards

import androidx.fragment.app.Fragment

class CreditCardListFragment : Fragment() {
    companion object {
        fun newInstance() = CreditCardListFragment()
    }
}
