/*
 * A PlainFragment titled with the promos navigation string; newInstance builds a fresh one.
 */
package com.dormeria.feature.promo.personaldiscount

import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

class PersonalDiscountPromoFragment : PlainFragment(R.string.nav_item_promos) {
    companion object {
        fun newInstance() = PersonalDiscountPromoFragment()
    }
}
