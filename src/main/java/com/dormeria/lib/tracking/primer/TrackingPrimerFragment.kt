/*
 * A consent screen with allow and deny buttons; each passes goOn a UserFlags with only
 * trackingConsent set, true or false, by the tapped button.
 */
package com.dormeria.lib.tracking.primer

import com.dormeria.R
import com.dormeria.domain.user.actions.UserFlags
import com.dormeria.ui.screens.PlainFragment

/** Asks for the user's consent to usage tracking. */
class TrackingPrimerFragment : PlainFragment(R.string.tracking_primer_title, drawerLayoutEnabled = false) {
    override fun buttons() = listOf(
        R.string.primer_allow to { goOn(UserFlags(trackingConsent = true)) },
        R.string.primer_deny to { goOn(UserFlags(trackingConsent = false)) },
    )

    companion object {
        fun newInstance() = TrackingPrimerFragment()
    }
}
