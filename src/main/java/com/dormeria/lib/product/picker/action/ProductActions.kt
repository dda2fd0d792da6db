package com.dormeria.lib.product.picker.action

import com.dormeria.api.models.ApiProduct
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.lib.product.picker.dagger.SelectedProductId
import com.dormeria.utils.rx.SharedPreferenceListener
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

/**
 * The product the user works with: the stored one, else the first product; again on every change
 * of the stored id.
 */
class GetSelectedProductAction(
    private val getAllProductsAction: GetAllProductsAction,
    @SelectedProductId private val selectedProductId: SharedPreferenceListener<String>,
) {
    /**
     * [product] is null when the products cannot be had.
     */
    data class SelectedProduct(val product: ApiProduct?)

    operator fun invoke(): Observable<SelectedProduct> {
        val products = getAllProductsAction().toObservable().map {
            (it as? GetAllProductsAction.Result.Success)?.products.orEmpty()
        }
        return Observables.combineLatest(products, selectedProductId.values) { all, (id) ->
            SelectedProduct(all.find { it.id == id } ?: all.firstOrNull())
        }
    }
}

class SaveSelectedProductAction(
    @SelectedProductId private val selectedProductId: PersistedValue<String?>,
) {
    operator fun invoke(product: ApiProduct) {
        selectedProductId.value = product.id
    }
}
