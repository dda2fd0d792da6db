/*
 * Supplies GetAllProductsAction instances from ProductModule to the dependency graph. On every
 * call, get() takes a BootstrapRepository from its provider and passes it, with the module, to the
 * static method, which calls the module's provides method.
 */
package com.dormeria.lib.product;

import com.dormeria.plugins.bootstrap.BootstrapRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory implements Factory<GetAllProductsAction> {
  private final ProductModule module;

  private final Provider<BootstrapRepository> bootstrapRepositoryProvider;

  public ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory(ProductModule module,
      Provider<BootstrapRepository> bootstrapRepositoryProvider) {
    this.module = module;
    this.bootstrapRepositoryProvider = bootstrapRepositoryProvider;
  }

  @Override
  public GetAllProductsAction get() {
    return provideGetAllProductsAction$lib_product_release(module, bootstrapRepositoryProvider.get());
  }

  /**
   * Only stores the module and the provider; nothing is resolved until get().
   */
  public static ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory create(
      ProductModule module, Provider<BootstrapRepository> bootstrapRepositoryProvider) {
    return new ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory(module, bootstrapRepositoryProvider);
  }

  public static GetAllProductsAction provideGetAllProductsAction$lib_product_release(
      ProductModule instance, BootstrapRepository bootstrapRepository) {
    // checkNotNullFromProvides throws NullPointerException if the provides method returned null,
    // so get() never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideGetAllProductsAction$app_neamobilRelease(bootstrapRepository));
  }
}
