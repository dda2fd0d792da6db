/*
 * Reads the ride id from a given module and rejects a null result.
 */
package com.dormeria.lib.passenger.options.existingride;

import dagger.internal.Preconditions;

public final class RideIdModule_ProvideRideIdFactory {
  public static String provideRideId(RideIdModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRideId());
  }
}
