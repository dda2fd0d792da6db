/*
 * Provides the primer's decision action; the selected-id listener and the save action come from
 * the included ProductPickerModule, and GetAllProductsAction must come from elsewhere in the
 * graph. Each request makes a new action.
 */
package com.dormeria.lib.product.picker.primer.dagger

import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction
import com.dormeria.lib.product.picker.dagger.ProductPickerModule
import com.dormeria.lib.product.picker.dagger.SelectedProductId
import com.dormeria.lib.product.picker.primer.action.ShouldShowProductPickerPrimerAction
import com.dormeria.utils.rx.SharedPreferenceListener
import dagger.Module
import dagger.Provides

@Module(includes = [ProductPickerModule::class])
class ProductPickerPrimerModule {
    @Provides
    internal fun provideShouldShowProductPrimerAction(
        getAllProductsAction: GetAllProductsAction,
        @SelectedProductId selectedProductIdListener: SharedPreferenceListener<String>,
        saveSelectedProductAction: SaveSelectedProductAction,
    ) = ShouldShowProductPickerPrimerAction(getAllProductsAction, selectedProductIdListener, saveSelectedProductAction)
}
