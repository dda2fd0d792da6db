package com.dormeria.marketing.primer.action

import com.dormeria.lib.user.UserProfileRepository
import io.reactivex.Single

/** True while the user has not decided on marketing messages. */
class ShouldShowMarketingPrimerAction(private val userProfileRepository: UserProfileRepository) {
    operator fun invoke(): Single<Boolean> = userProfileRepository.getUser().map { it.marketingConsent == null }
}
