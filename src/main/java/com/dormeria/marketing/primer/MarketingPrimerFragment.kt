/*
 * A consent screen with allow and deny buttons; each passes goOn a UserFlags with only
 * marketingConsent set, true or false, by the tapped button.
 */
package com.dormeria.marketing.primer

import com.dormeria.R
import com.dormeria.domain.user.actions.UserFlags
import com.dormeria.ui.screens.PlainFragment

/** Asks whether the user wants marketing messages. */
class MarketingPrimerFragment : PlainFragment(R.string.marketing_primer_title, drawerLayoutEnabled = false) {
    override fun buttons() = listOf(
        R.string.primer_allow to { goOn(UserFlags(marketingConsent = true)) },
        R.string.primer_deny to { goOn(UserFlags(marketingConsent = false)) },
    )

    companion object {
        fun newInstance() = MarketingPrimerFragment()
    }
}
