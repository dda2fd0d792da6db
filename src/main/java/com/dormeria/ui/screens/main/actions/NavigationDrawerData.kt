/*
 * Declares the logo lookup and the default loader of the drawer's data. The loader restarts for
 * every present token, combining the user, the bootstrap and the selected product into a Success
 * whenever any of them emits. Any error in that chain, including a missing product, ends it with
 * one Failure until the next token arrives.
 */
package com.dormeria.ui.screens.main.actions

import com.dormeria.api.models.ApiAvatar
import com.dormeria.api.models.ApiProvider
import com.dormeria.lib.logger.logError
import com.dormeria.lib.product.picker.action.GetSelectedProductAction
import com.dormeria.lib.user.UserAuthRepository
import com.dormeria.lib.user.UserProfileRepository
import com.dormeria.plugins.bootstrap.BootstrapRepository
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import javax.inject.Inject

typealias NavigationDrawerFeatures = ApiProvider.Features

interface GetLogoForProductAction {
    /** The product's logo, else the provider's; null when there is none or it cannot be had. */
    suspend operator fun invoke(productId: String): ApiAvatar?
}

/** The drawer's data on each sign-in (at once when signed in already), again when the profile is fetched or the product changes. */
class DefaultLoadNavigationDrawerInitialDataAction @Inject constructor(
    private val userAuthRepository: UserAuthRepository,
    private val userProfileRepository: UserProfileRepository,
    private val bootstrapRepository: BootstrapRepository,
    private val getSelectedProductAction: GetSelectedProductAction,
) : LoadNavigationDrawerInitialDataAction {
    /**
     * switchMap drops the previous combination when a new token arrives. An absent token is
     * filtered out and does not stop the current one.
     */
    override fun invoke(): Observable<LoadNavigationDrawerInitialDataAction.Result> =
        userAuthRepository.tokens.filter { it.isPresent }.switchMap {
            // combineLatest emits only after all three sources have emitted once. The profile
            // starts with getUser() and then follows the users stream.
            Observables.combineLatest(
                userProfileRepository.users.startWith(userProfileRepository.getUser().toObservable()),
                bootstrapRepository.getBootstrap().toObservable(),
                getSelectedProductAction(),
            ) { user, bootstrap, (selectedProduct) ->
                LoadNavigationDrawerInitialDataAction.Result.Success(
                    usersName = user.firstName.orEmpty() to user.lastName.orEmpty(),
                    features = bootstrap.provider.features,
                    selectedProduct = selectedProduct ?: error("no products"),
                    products = bootstrap.products,
                ) as LoadNavigationDrawerInitialDataAction.Result
            }.onErrorReturn {
                // After the error the inner stream completes with this Failure, so no further
                // updates arrive until the next token.
                logError(it)
                LoadNavigationDrawerInitialDataAction.Result.Failure
            }
        }
}
