/*
 * Exposes the navigation drawer to the UI as RxJava streams driven by a knot. UI calls push
 * Changes into the knot, the reducer turns them into a new State plus Actions, and watchers
 * publish one-off Signals into the shared signal subject. Streams derived from state read only
 * Ready states and emit only when their value changes, while the dialog and message streams read
 * the signal subject. The initial load runs only after onStart sends Start.
 */
package com.dormeria.ui.screens.main

import com.dormeria.R
import com.dormeria.dagger.IokiEnvironment
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction
import com.dormeria.lib.user.actions.LogoutUserAction
import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.main.actions.GetLogoForProductAction
import com.dormeria.ui.screens.main.actions.LoadNavigationDrawerInitialDataAction
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import se.gustavkarlsson.koptional.Optional

internal class DefaultNavigationDrawerViewModel @Inject constructor(
  private val logoutUserAction: LogoutUserAction,
  loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
  getLogoForProductAction: GetLogoForProductAction,
  @IokiEnvironment override val environmentText: Optional<String>,
  saveSelectedProductAction: SaveSelectedProductAction
) : NavigationDrawerViewModel() {

  /**
   * The same subject is passed to createKnot, so watcher emissions surface in the action streams
   * below; being a PublishSubject, it replays nothing to late subscribers.
   */
  private val signal = PublishSubject.create<Signal>()
  /**
   * The knot is added to the base class's disposables so its subscriptions end with theirs.
   */
  private val knot = createKnot(
    signal,
    loadNavigationDrawerInitialDataAction,
    getLogoForProductAction,
    saveSelectedProductAction
  ).also { disposables.add(it) }

  /**
   * Init carries no data, so mappers only ever see a loaded Ready state.
   */
  private val whenStateReady = knot.state
    .ofType(State.Ready::class.java)

  /**
   * distinctUntilChanged keeps unrelated updates, such as a Ready state differing only in its
   * logo, from re-emitting this value.
   */
  override val usersName = whenStateReady
    .map(UsersNameMapper())
    .distinctUntilChanged()

  override val paymentsOptionEnabled = whenStateReady
    .map(PaymentsOptionEnabledMapper())
    .distinctUntilChanged()

  override val promoCodesEnabled = whenStateReady
    .map(PromoCodesEnabledMapper())
    .distinctUntilChanged()

  override val referralsEnabled = whenStateReady
    .map(ReferralsEnabledMapper())
    .distinctUntilChanged()

  override val productPickerVisible = whenStateReady
    .map(ProductPickerVisibleMapper())
    .distinctUntilChanged()

  override val selectedProductName = whenStateReady
    .map(SelectedProductNameMapper())
    .distinctUntilChanged()

  override val actionShowProductPickerDialog = signal
    .ofType(Signal.ShowProductPickerDialog::class.java)
    .map {
      // The selection callback sends ProductSelected back into the knot, so the reducer then
      // updates selectedProduct and requests the confirmation, save and logo reload.
      ProductPickerDialogData(
        products = it.products,
        selectedProduct = it.selectedProduct
      ) { product ->
        knot.change.accept(Change.ProductSelected(product))
      }
    }

  /**
   * Product-change confirmations and error messages share one TextRef stream, so the UI shows both
   * the same way.
   */
  override val actionProductChanged = signal
    .ofType(Signal.ProductSelectionChanged::class.java)
    .map { TextRef.stringRes(R.string.product_picker_product_changed, it.productName) }
    .mergeWith(signal.ofType(Signal.ShowError::class.java).map { it.message })

  override val productLogo = knot.state
    .ofType(State.Ready::class.java)
    .map(ProductLogoMapper())
    .distinctUntilChanged()

  override fun onStart() {
    // In Init this requests the load; in Ready the reducer ignores Start, so repeated calls do not
    // reload.
    knot.change.accept(Change.Start)
  }

  override fun logOut() {
    // Logout goes straight to the action and bypasses the knot, so state is not touched.
    logoutUserAction()
  }

  override fun onProductPickerClicked() {
    knot.change.accept(Change.ProductPickerClicked)
  }
}
