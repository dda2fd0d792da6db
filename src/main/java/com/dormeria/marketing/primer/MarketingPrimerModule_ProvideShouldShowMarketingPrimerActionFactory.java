/*
 * Builds the marketing-primer action for Dagger: it calls the module instance's provide method
 * with the bootstrap repository, profile repository and context, and checkNotNullFromProvides
 * throws if that method returned null.
 */
package com.dormeria.marketing.primer;

import android.content.Context;

import com.dormeria.lib.user.UserProfileRepository;
import com.dormeria.marketing.primer.action.ShouldShowMarketingPrimerAction;
import com.dormeria.plugins.bootstrap.BootstrapRepository;

import dagger.internal.Preconditions;

public final class MarketingPrimerModule_ProvideShouldShowMarketingPrimerActionFactory {
  public static ShouldShowMarketingPrimerAction provideShouldShowMarketingPrimerAction(MarketingPrimerModule instance,
      BootstrapRepository bootstrapRepository, UserProfileRepository userProfileRepository, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideShouldShowMarketingPrimerAction(bootstrapRepository, userProfileRepository, context));
  }
}
