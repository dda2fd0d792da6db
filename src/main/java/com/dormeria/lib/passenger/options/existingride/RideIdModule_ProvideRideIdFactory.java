package com.dormeria.lib.passenger.options.existingride;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RideIdModule_ProvideRideIdFactory implements Factory<String> {
  private final RideIdModule module;

  public RideIdModule_ProvideRideIdFactory(RideIdModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideRideId(module);
  }

  public static RideIdModule_ProvideRideIdFactory create(RideIdModule module) {
    return new RideIdModule_ProvideRideIdFactory(module);
  }

  public static String provideRideId(RideIdModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRideId());
  }
}
