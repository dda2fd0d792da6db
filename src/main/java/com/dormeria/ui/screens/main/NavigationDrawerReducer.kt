/*
 * Reduces each current state and incoming change to a new state plus follow-up actions. Init waits
 * for loaded data, turning Data into Ready with an empty logo and a logo request. Ready handles
 * the picker, selection, logo results and later reloads.
 */
package com.dormeria.ui.screens.main

import com.dormeria.R
import com.dormeria.textref.TextRef
import de.halfbit.knot.Effect
import de.halfbit.knot.KnotBuilder

internal class NavigationDrawerReducer constructor(
  private val changes: KnotBuilder.ChangesBuilder<State, Change, Action>
) : (State, Change) -> Effect<State, Action> {

  override fun invoke(state: State, change: Change): Effect<State, Action> = with(changes) {
    when (state) {
      // Any change other than Start, Data or Error in Init is passed to unexpected.
      State.Init -> when (change) {
        // State stays Init, so a Start after a failed load asks for the data again.
        Change.Start -> state + Action.LoadInitialData
        is Change.Data -> State.Ready(
          usersName = change.usersName,
          features = change.features,
          selectedProduct = change.selectedProduct,
          products = change.products,
          logo = null
        ) + Action.LoadProductLogo(change.selectedProduct.id)
        Change.Error -> state + Action.ShowError(TextRef.stringRes(R.string.common_error_generic))
        else -> state.unexpected(change)
      }
      is State.Ready -> when (change) {
        // The dialog gets the current selection and list straight from state.
        Change.ProductPickerClicked -> state +
          Action.ShowProductPickerDialog(state.selectedProduct, state.products)
        is Change.ProductSelected -> state.copy(
          selectedProduct = change.selectedProduct
        ) + Action.ShowChangedProductSelection(change.selectedProduct.name) +
          Action.SaveSelectedProduct(change.selectedProduct) +
          Action.LoadProductLogo(change.selectedProduct.id)
        Change.Error -> state + Action.ShowError(TextRef.stringRes(R.string.common_error_generic))
        // A repeated Start in Ready does nothing. A later Data replaces the loaded fields; it keeps
        // the current logo for the same product, and clears and reloads it for another one.
        Change.Start -> state.only
        is Change.Data -> {
          // Products are compared by id, e.g. ids 3 and 3 keep the logo with no request, while 3
          // and 5 clear it and request product 5's logo.
          val sameProduct = change.selectedProduct.id == state.selectedProduct.id
          val ready = state.copy(
            usersName = change.usersName,
            features = change.features,
            selectedProduct = change.selectedProduct,
            products = change.products,
            logo = state.logo.takeIf { sameProduct }
          )
          if (sameProduct) ready.only else ready + Action.LoadProductLogo(change.selectedProduct.id)
        }
        is Change.ProductLogo -> state.copy(logo = change.logo).only
      }
    }
  }
}
