// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.lib.product.picker.primer

import androidx.fragment.app.Fragment

class ProductPickerPrimerFragment : Fragment() {
    companion object {
        fun newInstance() = ProductPickerPrimerFragment()
    }
}
