/*
 * Answers ViewModelProvider requests from an injected map of class to provider, building a new
 * view model on each call.
 */
package com.dormeria.dagger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/** Creates the view models by their class. */
class ViewModelFactory @Inject constructor(
    private val providers: Map<Class<*>, @JvmSuppressWildcards Provider<ViewModel>>,
) : ViewModelProvider.Factory {
    /**
     * getValue throws NoSuchElementException for a class with no entry in the map.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = providers.getValue(modelClass).get() as T
}
