/*
 * Holds only the static call that gets ShouldShowProductPickerPrimerAction from
 * ProductPickerPrimerModule, passing the three dependencies straight through; it has no instance,
 * get or create.
 */
package com.dormeria.lib.product.picker.primer.dagger;

import com.dormeria.lib.product.GetAllProductsAction;
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction;
import com.dormeria.lib.product.picker.primer.action.ShouldShowProductPickerPrimerAction;
import com.dormeria.utils.rx.SharedPreferenceListener;

import dagger.internal.Preconditions;

public final class ProductPickerPrimerModule_ProvideShouldShowProductPrimerAction$lib_product_picker_releaseFactory {
  public static ShouldShowProductPickerPrimerAction provideShouldShowProductPrimerAction$lib_product_picker_release(
      ProductPickerPrimerModule instance, GetAllProductsAction getAllProductsAction,
      SharedPreferenceListener<String> selectedProductIdListener, SaveSelectedProductAction saveSelectedProductAction) {
    // A null from the module method throws NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideShouldShowProductPrimerAction$app_neamobilRelease(
        getAllProductsAction, selectedProductIdListener, saveSelectedProductAction));
  }
}
