/*
 * Provides an injectable check for whether to ask for an e-mail address. It zips the provider
 * bootstrap with the user profile, and if either Single fails the combined Single fails too. The
 * Dagger module binds the default implementation to the interface.
 */
package com.dormeria.feature.user.missing.email

import com.dormeria.lib.user.UserProfileRepository
import com.dormeria.plugins.bootstrap.BootstrapRepository
import dagger.Binds
import dagger.Module
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import javax.inject.Inject

interface UserHasMissingEmailAction {
    operator fun invoke(): Single<Boolean>
}

/** True when the provider requires an e-mail address and the user has none. */
class DefaultUserHasMissingEmailAction @Inject constructor(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
) : UserHasMissingEmailAction {
    /**
     * An address made only of whitespace counts as missing, just like null or empty.
     */
    override fun invoke(): Single<Boolean> = Singles.zip(bootstrapRepository.getBootstrap(), userProfileRepository.getUser()) { bootstrap, user ->
        bootstrap.provider.features.userEmailRequired && user.email.isNullOrBlank()
    }
}

@Module
interface UserHasMissingEmailActionModule {
    @Binds
    fun bind(implementation: DefaultUserHasMissingEmailAction): UserHasMissingEmailAction
}
