/*
 * Connects a DrawerRepository to one DrawerLayout. A slide listener writes the open state back,
 * and two subscriptions turn commands and lock changes into calls on the start drawer. Everything
 * is undone on ON_DESTROY.
 */
package com.dormeria.lib.navigation.drawer.view

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.dormeria.lib.navigation.drawer.DrawerRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * Applies [drawerRepository]'s requests and lock to [drawerLayout]'s start drawer, and keeps its
 * open state, until [lifecycle] is destroyed.
 */
fun attachNavigationDrawer(lifecycle: Lifecycle, drawerLayout: DrawerLayout, drawerRepository: DrawerRepository) {
    val listener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            // Any offset above zero counts as open, so a drawer that is partly dragged or still
            // animating reads as open, and close then sends its command.
            drawerRepository.isOpen = slideOffset > 0
        }
    }
    drawerLayout.addDrawerListener(listener)
    val disposables = CompositeDisposable(
        drawerRepository.commands.subscribe {
            when (it) {
                DrawerRepository.Command.Open -> drawerLayout.openDrawer(GravityCompat.START)
                is DrawerRepository.Command.Close -> drawerLayout.closeDrawer(GravityCompat.START, it.animate)
            }
        },
        drawerRepository.locked.subscribe {
            // Locked keeps the drawer shut; unlocked lets the user swipe it open again.
            drawerLayout.setDrawerLockMode(if (it) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        },
    )
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            disposables.dispose()
            drawerLayout.removeDrawerListener(listener)
        }
    })
}
