// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.promo.personaldiscount

import androidx.fragment.app.Fragment

class PersonalDiscountPromoFragment : Fragment() {
    companion object {
        fun newInstance() = PersonalDiscountPromoFragment()
    }
}
