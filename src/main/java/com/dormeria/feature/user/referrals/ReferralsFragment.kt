/*
 * A titled placeholder screen: a PlainFragment with the referrals title and no behavior of its
 * own.
 */
package com.dormeria.feature.user.referrals

import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

class ReferralsFragment : PlainFragment(R.string.nav_item_referrals) {
    companion object {
        fun newInstance() = ReferralsFragment()
    }
}
