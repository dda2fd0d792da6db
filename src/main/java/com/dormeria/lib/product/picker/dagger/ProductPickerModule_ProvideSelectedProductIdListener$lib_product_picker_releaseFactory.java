/*
 * Supplies the @SelectedProductId SharedPreferenceListener from ProductPickerModule, built over
 * the SharedPreferences that the graph provides. get() takes the preferences from its provider on
 * each call, so each result is a new listener on the same stored key.
 */
package com.dormeria.lib.product.picker.dagger;

import android.content.SharedPreferences;

import com.dormeria.utils.rx.SharedPreferenceListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductPickerModule_ProvideSelectedProductIdListener$lib_product_picker_releaseFactory implements Factory<SharedPreferenceListener<String>> {
  private final ProductPickerModule module;

  /**
   * Read once per get() and never in the constructor.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ProductPickerModule_ProvideSelectedProductIdListener$lib_product_picker_releaseFactory(ProductPickerModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPreferenceListener<String> get() {
    return provideSelectedProductIdListener$lib_product_picker_release(module, sharedPreferencesProvider.get());
  }

  /**
   * Only stores the module and the provider; the preferences are not touched until get().
   */
  public static ProductPickerModule_ProvideSelectedProductIdListener$lib_product_picker_releaseFactory create(
      ProductPickerModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ProductPickerModule_ProvideSelectedProductIdListener$lib_product_picker_releaseFactory(module, sharedPreferencesProvider);
  }

  public static SharedPreferenceListener<String> provideSelectedProductIdListener$lib_product_picker_release(ProductPickerModule instance,
      SharedPreferences sharedPreferences) {
    // Turns a null result from the module into an immediate NullPointerException instead of
    // passing it on.
    return Preconditions.checkNotNullFromProvides(instance.provideSelectedProductIdListener$app_neamobilRelease(sharedPreferences));
  }
}
