package com.dormeria.ui.screens

import androidx.lifecycle.ViewModel
import com.dormeria.ui.screens.strategies.IokiStrategy
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model whose subscriptions, kept in [disposables], end when it is cleared.
 */
abstract class AutoDisposingViewModel : ViewModel() {
    protected val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
    }
}

/**
 * A view model that holds the graph (and the view models) of one screen.
 */
open class ViewModelHolder : AutoDisposingViewModel()

/** A screen that handles the back press itself. */
interface BackPressSupport {
    /** True when the press was consumed. */
    fun onBackPressed(): Boolean
}

/** A screen that locks (false) or unlocks (true) the navigation drawer while it is on top. */
interface DrawerBehaviorOverride {
    val drawerLayoutEnabled: Boolean
}

/** A screen that turns app-wide alerts off while it is on top. */
interface StrategyOverrides {
    val disabledStrategies: Collection<IokiStrategy>?
}
