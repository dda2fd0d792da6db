/*
 * Combines one product result with the first value of the stored-id listener and answers once; the
 * save runs as a side effect inside the zip.
 */
package com.dormeria.lib.product.picker.primer.action

import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction
import com.dormeria.utils.rx.SharedPreferenceListener
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles

/** True when there are several products and none is selected; the only one is selected silently. */
class ShouldShowProductPickerPrimerAction(
    private val getAllProductsAction: GetAllProductsAction,
    private val selectedProductId: SharedPreferenceListener<String>,
    private val saveSelectedProductAction: SaveSelectedProductAction,
) {
    operator fun invoke(): Single<Boolean> =
        Singles.zip(getAllProductsAction(), selectedProductId.values.firstOrError()) { result, (id) ->
            val products = (result as? GetAllProductsAction.Result.Success)?.products.orEmpty()
            if (id == null && products.size == 1) saveSelectedProductAction(products.single())
            // For example, three products with a stored id that matches none give true, and a
            // matching id gives false; an Error result counts as no products, so it gives false.
            products.size > 1 && products.none { it.id == id }
        }
}
