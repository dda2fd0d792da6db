/*
 * Dagger component whose single entry point hands out the FragmentFactory bound through
 * NavigationFragmentFactory.Binder.
 */
package com.dormeria.ui.navigation.dagger

import com.dormeria.lib.navigator.destination.FragmentFactory
import com.dormeria.ui.navigation.destination.NavigationFragmentFactory
import dagger.Component

@Component(modules = [NavigationFragmentFactory.Binder::class])
interface FragmentFactoryComponent {
    fun fragmentFactory(): FragmentFactory
}
