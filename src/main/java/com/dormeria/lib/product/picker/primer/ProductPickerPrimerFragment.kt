/*
 * Shows a screen with one choose button, which loads the bootstrap's products and opens the
 * product picker. The pick is saved under the selected-product key, and the screen then moves on
 * with goOn.
 */
package com.dormeria.lib.product.picker.primer

import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.lib.product.picker.dagger.ProductPickerModule
import com.dormeria.lib.product.picker.dialog.createProductPickerDialog
import com.dormeria.ui.screens.PlainFragment
import com.dormeria.utils.binding.bind
import io.reactivex.Observable

/** Lets the user pick one of the products (service areas) before the first ride. */
class ProductPickerPrimerFragment : PlainFragment(R.string.product_picker_contentdescription, drawerLayoutEnabled = false) {
    override fun buttons() = listOf(R.string.product_picker_primer_choose to ::showProducts)

    private fun showProducts() {
        val base = BaseComponent.getInstance()
        // A failed bootstrap load completes empty, so no dialog appears, and each tap loads again.
        // The first product is preselected, which needs a non-empty list.
        viewLifecycleOwner.bind(base.bootstrapRepository().getBootstrap().toObservable().onErrorResumeNext(Observable.empty())) {
            createProductPickerDialog(requireContext(), it.products, it.products.first()) { product ->
                ProductPickerModule().run { provideSaveSelectedProductAction(provideSelectedProductPersistedValue(base.sharedPreferences())) }(product)
                goOn()
            }.show()
        }
    }

    companion object {
        fun newInstance() = ProductPickerPrimerFragment()
    }
}
