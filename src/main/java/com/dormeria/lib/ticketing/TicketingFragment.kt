/*
 * A plain screen titled with the ticketing string; newInstance returns a new one.
 */
package com.dormeria.lib.ticketing

import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

class TicketingFragment : PlainFragment(R.string.ticketing_title) {
    companion object {
        fun newInstance(url: String) = TicketingFragment()
    }
}
