/*
 * Closed set of main-screen commands; being sealed, a when over Action can cover every case
 * without an else branch.
 */
package com.dormeria.ui.screens.main

import com.dormeria.api.models.ApiProduct
import com.dormeria.textref.TextRef

sealed class Action {
    object LoadInitialData : Action()
    data class LoadProductLogo(val productId: String) : Action()
    /**
     * Carries the current choice alongside the full list to pick from.
     */
    data class ShowProductPickerDialog(val selectedProduct: ApiProduct, val products: List<ApiProduct>) : Action()
    data class ShowChangedProductSelection(val productName: String) : Action()
    data class SaveSelectedProduct(val selectedProduct: ApiProduct) : Action()
    data class ShowError(val message: TextRef) : Action()
}
