package com.dormeria.plugins.bootstrap

import com.dormeria.api.models.ApiBootstrap
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.orThrow
import com.dormeria.lib.user.UserAuthRepository
import io.reactivex.Single
import kotlinx.coroutines.rx2.await

/**
 * The backend's bootstrap, fetched once per session (auth token) and kept.
 */
class BootstrapRepository(
    private val iokiService: IokiService,
    private val userAuthRepository: UserAuthRepository,
) {
    @Volatile
    private var cached: Pair<String?, ApiBootstrap>? = null

    /** Errors when it cannot be had. */
    fun getBootstrap(): Single<ApiBootstrap> = Single.defer {
        val token = userAuthRepository.token
        cached?.takeIf { it.first == token }?.let { Single.just(it.second) }
            ?: iokiService.getBootstrap().map { it.orThrow() }.doOnSuccess { cached = token to it }
    }

    suspend fun bootstrap(): ApiBootstrap = getBootstrap().await()

    /** The next call fetches the bootstrap again (it answers for the user's flags). */
    fun clear() {
        cached = null
    }
}
