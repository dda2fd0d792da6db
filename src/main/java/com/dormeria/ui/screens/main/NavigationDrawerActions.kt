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
    // The when always matches; it only gives the action a short scoped name.
    when (val action = Action.LoadInitialData) {
      // Performers return Changes that the knot feeds back into the reducer.
      action -> actions.performAll(
        TypedActionTransformer(
          action.javaClass,
          LoadInitialDataPerformer(loadNavigationDrawerInitialDataAction)
        )
      )
    }
    // Logo loading runs through a Flow-based performer.
    when (val action = Action.LoadProductLogo::class.java) {
      action -> actions.performAll(
        TypedActionTransformer(
          action,
          ProductLogoFlowPerformer(ProductLogoFlowAction(getLogoForProductAction))
        )
      )
    }
    // Dialog and message actions reach the view model through the signaler as one-off events.
    when (val action = Action.ShowProductPickerDialog::class.java) {
      // Watchers react to actions but return no Change, so state is never updated by them.
      action -> actions.watchAll(
        TypedWatcher(
          action,
          ProductPickerDialogWatcher(signaler)
        )
      )
    }
    when (val action = Action.ShowChangedProductSelection::class.java) {
      action -> actions.watchAll(
        TypedWatcher(
          action,
          ProductSelectionChangedWatcher(signaler)
        )
      )
    }
    // Saving is only watched, so its outcome never produces a Change.
    when (val action = Action.SaveSelectedProduct::class.java) {
      action -> actions.watchAll(
        TypedWatcher(
          action,
          SaveSelectedProductWatcher(saveSelectedProductAction)
        )
      )
    }
    when (val action = Action.ShowError::class.java) {
      action -> actions.watchAll(TypedWatcher(action) { signaler.onNext(Signal.ShowError(it.message)) })
    }
  }
}
