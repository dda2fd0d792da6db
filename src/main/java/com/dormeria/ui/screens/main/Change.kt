/*
 * Sealed set of main-screen state changes; cases without data are singleton objects, and those
 * with data are data classes.
 */
package com.dormeria.ui.screens.main

import com.dormeria.api.models.ApiAvatar
import com.dormeria.api.models.ApiProduct
import com.dormeria.ui.screens.main.actions.NavigationDrawerFeatures

sealed class Change {
    object Start : Change()
    object Error : Change()
    /**
     * A nullable logo lets this change carry no logo at all.
     */
    data class ProductLogo(val logo: ApiAvatar?) : Change()
    object ProductPickerClicked : Change()
    data class Data(
        val usersName: Pair<String, String>,
        val features: NavigationDrawerFeatures,
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>
    ) : Change()
    data class ProductSelected(val selectedProduct: ApiProduct) : Change()
}
