package com.dormeria.ui.screens.main

import com.dormeria.api.models.ApiProduct
import com.dormeria.textref.TextRef

/**
 * Sealed, so a when over a Signal can cover every case without an else branch.
 */
sealed class Signal {

    /**
     * Show the picker dialog where the user can pick a product.
     * @property selectedProduct preselected product
     */
    data class ShowProductPickerDialog(
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>
    ) : Signal()

    /**
     * Called after the user has selected a new product
     */
    data class ProductSelectionChanged(
        val productName: String
    ) : Signal()

    data class ShowError(val message: TextRef) : Signal()
}
