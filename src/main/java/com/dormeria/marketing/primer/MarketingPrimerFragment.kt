// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.marketing.primer

import androidx.fragment.app.Fragment

class MarketingPrimerFragment : Fragment() {
    companion object {
        fun newInstance() = MarketingPrimerFragment()
    }
}
