/*
 * Supplies the @SelectedProductId PersistedValue that writes the selected-product id, through
 * ProductPickerModule. Each get() takes SharedPreferences from its provider and asks the module
 * for a persisted string on SELECTED_PRODUCT_ID_KEY, the same key the listener reads.
 */
package com.dormeria.lib.product.picker.dagger;

import android.content.SharedPreferences;

import com.dormeria.lib.local.storage.PersistedValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory implements Factory<PersistedValue<String>> {
  private final ProductPickerModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory(ProductPickerModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public PersistedValue<String> get() {
    // Nothing is cached here: every call goes back to the module, which calls persistedString
    // again.
    return provideSelectedProductPersistedValue$lib_product_picker_release(module, sharedPreferencesProvider.get());
  }

  /**
   * Only stores its arguments; nothing is resolved until get().
   */
  public static ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory create(
      ProductPickerModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory(module, sharedPreferencesProvider);
  }

  public static PersistedValue<String> provideSelectedProductPersistedValue$lib_product_picker_release(ProductPickerModule instance,
      SharedPreferences sharedPreferences) {
    // A null from the module method becomes a NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideSelectedProductPersistedValue$app_neamobilRelease(sharedPreferences));
  }
}
