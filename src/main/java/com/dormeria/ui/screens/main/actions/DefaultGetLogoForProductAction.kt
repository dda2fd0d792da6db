/*
 * Finds a logo for a product id by loading bootstrap data and the product list in parallel,
 * preferring the matching product's avatar over the provider's; any failure gives null.
 */
package com.dormeria.ui.screens.main.actions

import com.dormeria.api.models.ApiAvatar
import com.dormeria.lib.logger.logError
import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.plugins.bootstrap.BootstrapRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.await

class DefaultGetLogoForProductAction
@Inject
constructor(
    private val bootstrapRepository: BootstrapRepository,
    private val getAllProductsAction: GetAllProductsAction
) : GetLogoForProductAction {

    override suspend operator fun invoke(productId: String): ApiAvatar? = try {
        coroutineScope {
            // Both requests start at once inside coroutineScope, so a failure in either cancels
            // the other.
            val bootstrap = async { bootstrapRepository.bootstrap() }
            val deferredProductsResult = async { getAllProductsAction().await() }
            // Prefer the product's own avatar, fall back to the provider's avatar
            val avatar = when (val productResult = deferredProductsResult.await()) {
                // An Error result, or an id not found in the list, leaves avatar null and falls
                // through to the provider.
                GetAllProductsAction.Result.Error -> null
                is GetAllProductsAction.Result.Success -> productResult.products.find { it.id == productId }
            }?.avatar

            avatar ?: bootstrap.await().provider.avatar
        }
    } catch (cancellationException: CancellationException) {
        // Rethrown so the generic catch below does not swallow cancellation.
        throw cancellationException
    } catch (exception: Exception) {
        logError(exception)
        null
    }

}
