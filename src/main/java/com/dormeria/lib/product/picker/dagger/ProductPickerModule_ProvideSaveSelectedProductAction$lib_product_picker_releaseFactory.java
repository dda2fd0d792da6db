/*
 * Supplies SaveSelectedProductAction from ProductPickerModule, fed by the @SelectedProductId
 * persisted value. Each get() draws that value from its provider and passes it, with the module,
 * to the static method, so each call returns a new action that writes through the value it was
 * given.
 */
package com.dormeria.lib.product.picker.dagger;

import com.dormeria.lib.local.storage.PersistedValue;
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory implements Factory<SaveSelectedProductAction> {
  private final ProductPickerModule module;

  /**
   * Supplies the writer of the selected-product id; the Kotlin type PersistedValue<String?>
   * appears in Java as PersistedValue<String>.
   */
  private final Provider<PersistedValue<String>> selectedProductIdProvider;

  public ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory(ProductPickerModule module,
      Provider<PersistedValue<String>> selectedProductIdProvider) {
    this.module = module;
    this.selectedProductIdProvider = selectedProductIdProvider;
  }

  @Override
  public SaveSelectedProductAction get() {
    return provideSaveSelectedProductAction$lib_product_picker_release(module, selectedProductIdProvider.get());
  }

  public static ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory create(
      ProductPickerModule module, Provider<PersistedValue<String>> selectedProductIdProvider) {
    return new ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory(module, selectedProductIdProvider);
  }

  public static SaveSelectedProductAction provideSaveSelectedProductAction$lib_product_picker_release(ProductPickerModule instance,
      PersistedValue<String> selectedProductId) {
    // Throws NullPointerException if the module method returns null, so get() never yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideSaveSelectedProductAction$app_neamobilRelease(selectedProductId));
  }
}
