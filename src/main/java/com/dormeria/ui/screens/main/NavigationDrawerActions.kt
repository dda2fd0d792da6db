/*
 * Registers each action type with its handler in the knot. Performers turn actions into Changes
 * fed back to the reducer, while watchers only cause side effects and never alter state.
 */
package com.dormeria.ui.screens.main

import com.dormeria.lib.product.picker.action.SaveSelectedProductAction
import com.dormeria.ui.screens.main.actions.GetLogoForProductAction
import com.dormeria.ui.screens.main.actions.LoadNavigationDrawerInitialDataAction
import de.halfbit.knot.ActionsBuilder
import de.halfbit.knot.TypedActionTransformer
import de.halfbit.knot.TypedWatcher
import io.reactivex.subjects.PublishSubject

internal class NavigationDrawerActions constructor(
  private val loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
  private val getLogoForProductAction: GetLogoForProductAction,
  private val signaler: PublishSubject<Signal>,
  private val saveSelectedProductAction: SaveSelectedProductAction
) : (ActionsBuilder<Change, Action>) -> Unit {
  override fun invoke(actions: ActionsBuilder<Change, Action>) {
    actions.performAll(
      TypedActionTransformer(
        Action.LoadInitialData.javaClass,
        LoadInitialDataPerformer(loadNavigationDrawerInitialDataAction)
      )
    )
    // Logo loading is coroutine-based, so ProductLogoFlowPerformer bridges it to Rx, and the
    // Changes it yields return to the reducer.
    actions.performAll(
      TypedActionTransformer(
        Action.LoadProductLogo::class.java,
        ProductLogoFlowPerformer(ProductLogoFlowAction(getLogoForProductAction))
      )
    )
    // Dialog and message actions reach the view model through the signaler as one-off events.
    // Watchers react to actions but return no Change, so state is never updated by them.
    actions.watchAll(
      TypedWatcher(
        Action.ShowProductPickerDialog::class.java,
        ProductPickerDialogWatcher(signaler)
      )
    )
    actions.watchAll(
      TypedWatcher(
        Action.ShowChangedProductSelection::class.java,
        ProductSelectionChangedWatcher(signaler)
      )
    )
    // The reducer already stored the new selectedProduct in the same step that requested this
    // save.
    actions.watchAll(
      TypedWatcher(
        Action.SaveSelectedProduct::class.java,
        SaveSelectedProductWatcher(saveSelectedProductAction)
      )
    )
    // The error text goes out as Signal.ShowError, which the view model merges into
    // actionProductChanged.
    actions.watchAll(TypedWatcher(Action.ShowError::class.java) { signaler.onNext(Signal.ShowError(it.message)) })
  }
}
