package com.dormeria.feature.user

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dormeria.lib.navigator.Navigator
import com.dormeria.lib.navigator.NavigatorProvider
import com.dormeria.lib.navigator.destination.Destination
import de.halfbit.knot.KnotBuilder
import de.halfbit.knot.knot
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Hosts the screens until MainActivity is joined. */
class UserTestHost : FragmentActivity(), NavigatorProvider {
    val workflows = mutableListOf<Destination>()

    override val navigator = object : Navigator {
        override fun navigateTo(fragment: Fragment) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }

        override fun startWorkflow(destination: Destination) {
            workflows += destination
        }
    }

    companion object {
        fun show(fragment: Fragment): UserTestHost =
            Robolectric.buildActivity(UserTestHost::class.java).setup().get().apply { navigator.navigateTo(fragment) }
    }
}

/** Runs the main looper until [condition] holds (answers arrive on io threads). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** A reducer's builder (its constructor is internal to Knot). */
fun <State : Any, Change : Any, Action : Any> changesBuilder(initial: State): KnotBuilder.ChangesBuilder<State, Change, Action> {
    lateinit var builder: KnotBuilder.ChangesBuilder<State, Change, Action>
    knot<State, Change, Action> {
        state { this.initial = initial }
        changes { reduce { only }.also { builder = this } }
    }.dispose()
    return builder
}
