package com.dormeria.marketing.primer

import android.content.Context
import com.dormeria.lib.user.UserProfileRepository
import com.dormeria.marketing.primer.action.ShouldShowMarketingPrimerAction
import com.dormeria.plugins.bootstrap.BootstrapRepository
import dagger.Module
import dagger.Provides

@Module
class MarketingPrimerModule {
    /** The consent is the user's; neither the bootstrap nor the device has a say here. */
    @Provides
    fun provideShouldShowMarketingPrimerAction(
        bootstrapRepository: BootstrapRepository,
        userProfileRepository: UserProfileRepository,
        context: Context,
    ) = ShouldShowMarketingPrimerAction(userProfileRepository)
}
