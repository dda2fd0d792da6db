/*
 * A PlainFragment titled with the support navigation string, created through newInstance.
 */
package com.dormeria.feature.help.support

import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

class SupportFragment : PlainFragment(R.string.nav_item_support) {
    companion object {
        fun newInstance() = SupportFragment()
    }
}
