/*
 * Screen state is either Init, which carries no data, or Ready, which holds the name pair, drawer
 * features, products, selected product and an optional logo.
 */
package com.dormeria.ui.screens.main

import com.dormeria.api.models.ApiAvatar
import com.dormeria.api.models.ApiProduct
import com.dormeria.ui.screens.main.actions.NavigationDrawerFeatures
import kotlin.Pair

sealed class State {

    object Init : State()

    data class Ready(
        val usersName: Pair<String, String>,
        val features: NavigationDrawerFeatures,
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>,
        val logo: ApiAvatar?
    ) : State()

}
