/*
 * Supplies the Environment from an EnvironmentModule through Dagger's Factory interface; both get
 * and the static provideEnvironment ask the module on every call.
 */
package com.dormeria.dagger.module;

import com.dormeria.lib.environment.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnvironmentModule_ProvideEnvironmentFactory implements Factory<Environment> {
  private final EnvironmentModule module;

  public EnvironmentModule_ProvideEnvironmentFactory(EnvironmentModule module) {
    this.module = module;
  }

  @Override
  public Environment get() {
    return provideEnvironment(module);
  }

  public static EnvironmentModule_ProvideEnvironmentFactory create(EnvironmentModule module) {
    return new EnvironmentModule_ProvideEnvironmentFactory(module);
  }

  /**
   * Throws NullPointerException when the module's provideEnvironment returns null, so callers
   * never receive null from here.
   */
  public static Environment provideEnvironment(EnvironmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEnvironment());
  }
}
