/*
 * A bare PlainFragment: the account title in its toolbar and no buttons.
 */
package com.dormeria.ui.screens.account.manage

import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

class ManageAccountFragment : PlainFragment(R.string.nav_item_account) {
    companion object {
        fun newInstance() = ManageAccountFragment()
    }
}
