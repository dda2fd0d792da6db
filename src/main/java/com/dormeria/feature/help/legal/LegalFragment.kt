/*
 * Help screen section that lists legal links taken from client info. Entries for terms of service,
 * privacy policy and imprint are added in that order, each only when its URL is neither null nor
 * blank, so the list can be empty. Tapping an entry opens its URL through the fragment's context.
 */
package com.dormeria.feature.help.legal

import androidx.appcompat.widget.Toolbar
import com.dormeria.api.models.ApiClientInfo
import com.dormeria.feature.help.R
import com.dormeria.feature.help.base.BaseHelpFragment
import com.dormeria.feature.help.base.BaseHelpItem
import com.dormeria.utils.extensions.openUrl

class LegalFragment : BaseHelpFragment() {

    override fun getToolbar(): Toolbar =
        view?.findViewById<Toolbar>(com.dormeria.libraries.R.id.ioki_toolbar)!!.apply {
            title = getString(com.dormeria.feature.help.R.string.nav_item_legal)
        }

    override fun buildMenuItems(clientInfo: ApiClientInfo): List<BaseHelpItem> {
        val items = mutableListOf<BaseHelpItem>()
        if (!clientInfo.termsOfServiceUrl.isNullOrBlank()) {
            items.add(
                BaseHelpItem(
                    R.drawable.ic_info_outline,
                    R.string.nav_item_terms_of_service
                ) { context?.openUrl(clientInfo.termsOfServiceUrl!!) }
            )
        }
        if (!clientInfo.privacyPolicyUrl.isNullOrBlank()) {
            items.add(
                BaseHelpItem(
                    R.drawable.ic_lock,
                    R.string.nav_item_privacy_policy
                ) { context?.openUrl(clientInfo.privacyPolicyUrl!!) }
            )
        }
        if (!clientInfo.imprintUrl.isNullOrBlank()) {
            items.add(
                BaseHelpItem(
                    R.drawable.ic_copyright,
                    R.string.nav_item_imprint
                ) {
                    // If the fragment is detached when the entry is tapped, context is null and
                    // the tap does nothing.
                    context?.openUrl(clientInfo.imprintUrl!!)
                }
            )
        }
        return items
    }

    companion object {
        fun newInstance() = LegalFragment()
    }
}
