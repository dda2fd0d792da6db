/*
 * Defines loading the navigation drawer's initial data as an Observable of Success or Failure,
 * plus a Dagger module binding it to DefaultLoadNavigationDrawerInitialDataAction.
 */
package com.dormeria.ui.screens.main.actions

import com.dormeria.api.models.ApiProduct
import dagger.Binds
import dagger.Module
import io.reactivex.Observable
import kotlin.Pair

interface LoadNavigationDrawerInitialDataAction {

    operator fun invoke(): Observable<Result>

    sealed class Result {

        data class Success(
            val usersName: Pair<String, String>,
            val features: NavigationDrawerFeatures,
            val selectedProduct: ApiProduct,
            val products: List<ApiProduct>
        ) : Result()

        // Failure carries no detail, so callers cannot tell causes apart.
        object Failure : Result()

    }

    @Module
    interface Binder {

        @Binds
        fun bind(action: DefaultLoadNavigationDrawerInitialDataAction): LoadNavigationDrawerInitialDataAction

    }

}
