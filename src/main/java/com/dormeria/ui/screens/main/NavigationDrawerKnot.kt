/*
 * Assembles the navigation drawer's Knot and the pieces it is built from. createKnot starts in
 * State.Init, reduces changes with NavigationDrawerReducer, and passes the load, logo and save
 * actions plus the signal subject to NavigationDrawerActions. The mappers each read one UI value
 * from State.Ready. The flow action turns logo requests into changes, and the watchers turn
 * actions into signals on the shared subject or into a saved product.
 */
package com.dormeria.ui.screens.main

import com.dormeria.api.models.ApiProduct
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction
import com.dormeria.ui.screens.main.actions.GetLogoForProductAction
import com.dormeria.ui.screens.main.actions.LoadNavigationDrawerInitialDataAction
import de.halfbit.knot.Knot
import de.halfbit.knot.knot
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.toOptional

/**
 * Holds what the product picker shows, the current choice, and the callback that receives the
 * chosen product.
 */
data class ProductPickerDialogData(
    val products: List<ApiProduct>,
    val selectedProduct: ApiProduct,
    val onSelected: (ApiProduct) -> Unit,
)

internal fun createKnot(
    signal: PublishSubject<Signal>,
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    getLogoForProductAction: GetLogoForProductAction,
    saveSelectedProductAction: SaveSelectedProductAction,
): Knot<State, Change> = knot<State, Change, Action> {
    state { initial = State.Init }
    /**
     * The reducer receives the changes scope of the Knot builder.
     */
    changes { reduce(NavigationDrawerReducer(this)) }
    actions(NavigationDrawerActions(loadNavigationDrawerInitialDataAction, getLogoForProductAction, signal, saveSelectedProductAction))
}

/**
 * The pair is (first name, last name); the loader fills missing names with empty strings.
 */
internal class UsersNameMapper : Function<State.Ready, Pair<String, String>> {
    override fun apply(state: State.Ready) = state.usersName
}

internal class PaymentsOptionEnabledMapper : Function<State.Ready, Boolean> {
    override fun apply(state: State.Ready) = state.features.payments
}

internal class PromoCodesEnabledMapper : Function<State.Ready, Boolean> {
    override fun apply(state: State.Ready) = state.features.promoCodes
}

internal class ReferralsEnabledMapper : Function<State.Ready, Boolean> {
    override fun apply(state: State.Ready) = state.features.referrals
}

/** There is something to pick only from several products. */
internal class ProductPickerVisibleMapper : Function<State.Ready, Boolean> {
    /**
     * Zero products or one product both hide the picker.
     */
    override fun apply(state: State.Ready) = state.products.size > 1
}

internal class SelectedProductNameMapper : Function<State.Ready, String> {
    override fun apply(state: State.Ready) = state.selectedProduct.name
}

internal class ProductLogoMapper : Function<State.Ready, Optional<String>> {
    /**
     * A null at any step, from logo to url, gives an empty Optional.
     */
    override fun apply(state: State.Ready) = state.logo?.versions?.medium?.url.toOptional()
}

/** The logo of the product asked for last. */
internal class ProductLogoFlowAction(
    private val getLogoForProductAction: GetLogoForProductAction,
) : (Flow<Action.LoadProductLogo>) -> Flow<Change> {
    /**
     * mapLatest cancels a lookup that is still running when a newer request arrives. Example:
     * requesting A and then B quickly emits only B's logo, so an older product's logo never lands
     * after a newer one.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(actions: Flow<Action.LoadProductLogo>): Flow<Change> =
        actions.mapLatest { Change.ProductLogo(getLogoForProductAction(it.productId)) }
}

internal class ProductPickerDialogWatcher(
    private val signaler: PublishSubject<Signal>,
) : (Action.ShowProductPickerDialog) -> Unit {
    /**
     * The signal goes only to whoever is subscribed to the subject at this moment.
     */
    override fun invoke(action: Action.ShowProductPickerDialog) =
        signaler.onNext(Signal.ShowProductPickerDialog(action.selectedProduct, action.products))
}

internal class ProductSelectionChangedWatcher(
    private val signaler: PublishSubject<Signal>,
) : (Action.ShowChangedProductSelection) -> Unit {
    override fun invoke(action: Action.ShowChangedProductSelection) =
        signaler.onNext(Signal.ProductSelectionChanged(action.productName))
}

internal class SaveSelectedProductWatcher(
    private val saveSelectedProductAction: SaveSelectedProductAction,
) : (Action.SaveSelectedProduct) -> Unit {
    /**
     * Saves on the calling thread, with no change emitted to the Knot.
     */
    override fun invoke(action: Action.SaveSelectedProduct) = saveSelectedProductAction(action.selectedProduct)
}
