/*
 * Reads the product list from the bootstrap and reports it as Success or as the single Error
 * value, logging the cause; ProductModule binds the interface to this implementation.
 */
package com.dormeria.lib.product

import com.dormeria.api.models.ApiProduct
import com.dormeria.lib.logger.logError
import com.dormeria.plugins.bootstrap.BootstrapRepository
import dagger.Module
import dagger.Provides
import io.reactivex.Single

interface GetAllProductsAction {
    /**
     * The provider's products; the Single never errors.
     */
    operator fun invoke(): Single<Result>

    sealed class Result {
        data class Success(val products: List<ApiProduct>) : Result()
        object Error : Result()
    }
}

/**
 * The products of the bootstrap.
 */
class DefaultGetAllProductsAction(private val bootstrapRepository: BootstrapRepository) : GetAllProductsAction {
    /**
     * The explicit Result type on map lets onErrorReturn emit Error, a sibling of Success; each
     * invoke calls getBootstrap again.
     */
    override fun invoke(): Single<GetAllProductsAction.Result> = bootstrapRepository.getBootstrap()
        .map<GetAllProductsAction.Result> { GetAllProductsAction.Result.Success(it.products) }
        .onErrorReturn {
            logError(it)
            GetAllProductsAction.Result.Error
        }
}

@Module
class ProductModule {
    @Provides
    internal fun provideGetAllProductsAction(bootstrapRepository: BootstrapRepository): GetAllProductsAction =
        DefaultGetAllProductsAction(bootstrapRepository)
}
