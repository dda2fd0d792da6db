package com.dormeria.lib.navigation.drawer

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The navigation drawer's state and the requests to change it, shared by the screens and the
 * activity that shows the drawer (attachNavigationDrawer applies the requests and keeps [isOpen]).
 * Call it on the main thread.
 */
class DrawerRepository {
    sealed class Command {
        object Open : Command()
        data class Close(val animate: Boolean) : Command()
    }

    private val commandSubject = PublishSubject.create<Command>()
    private val lockedSubject = BehaviorSubject.createDefault(false)

    /** Requests to open or close the drawer. */
    val commands: Observable<Command> = commandSubject

    /** Whether the drawer is locked shut: the current value, then each change. */
    val locked: Observable<Boolean> = lockedSubject.distinctUntilChanged()

    /** Whether the drawer is open (or opening). */
    var isOpen = false

    fun open() = commandSubject.onNext(Command.Open)

    /**
     * Closes the drawer; true when it was open.
     */
    fun close(animate: Boolean = true): Boolean {
        if (!isOpen) return false
        commandSubject.onNext(Command.Close(animate))
        return true
    }

    fun lock() = lockedSubject.onNext(true)

    fun unlock() = lockedSubject.onNext(false)
}

interface DrawerComponent {
    fun drawerRepo(): DrawerRepository

    companion object {
        @get:JvmName("instanceProperty")
        lateinit var instance: DrawerComponent

        fun getInstance(): DrawerComponent = instance
    }
}
