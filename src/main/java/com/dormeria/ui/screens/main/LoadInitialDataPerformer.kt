/*
 * Turns each LoadInitialData action into a fresh load, mapping success to a Data change carrying
 * the name, features, selected product and product list, and failure to Error. Because flatMap
 * lets loads overlap, results from several actions can all reach the reducer.
 */
package com.dormeria.ui.screens.main

import com.dormeria.ui.screens.main.actions.LoadNavigationDrawerInitialDataAction
import io.reactivex.Observable

internal class LoadInitialDataPerformer(
  private val loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction
) : (Observable<Action.LoadInitialData>) -> Observable<Change> {
  override fun invoke(actions: Observable<Action.LoadInitialData>): Observable<Change> =
    actions.flatMap {
      loadNavigationDrawerInitialDataAction().map { result ->
        when (result) {
          is LoadNavigationDrawerInitialDataAction.Result.Success -> Change.Data(
            usersName = result.usersName,
            features = result.features,
            selectedProduct = result.selectedProduct,
            products = result.products
          )
          // The reducer answers Error with a ShowError action carrying a generic message.
          LoadNavigationDrawerInitialDataAction.Result.Failure -> Change.Error
        }
      }
    }
}
