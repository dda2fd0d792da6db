/*
 * Supplies the bounding-box AreaContainsPointAction by calling the module's provide on every
 * get().
 */
package com.dormeria.feature.ride.creation.actions;

import dagger.internal.Factory;

public final class AreaContainsPointActionModule_ProvideFactory {
  public static Factory<AreaContainsPointAction> create(AreaContainsPointActionModule module) {
    return module::provide;
  }
}
