package com.dormeria.feature.ride.creation.fragment

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dormeria.R
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.creation.Setting
import com.dormeria.lib.navigator.Navigator
import com.dormeria.lib.navigator.NavigatorProvider
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.testing.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Hosts a screen with a navigator that records (MainActivity is built elsewhere). */
class HostActivity : AppCompatActivity(), NavigatorProvider {
    val workflows = mutableListOf<Destination>()
    val shown = mutableListOf<Fragment>()
    override val navigator = object : Navigator {
        override fun navigateTo(fragment: Fragment) {
            shown += fragment
        }

        override fun startWorkflow(destination: Destination) {
            workflows += destination
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Dormeria)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class RideCreationFragmentTest {
    @get:Rule
    val rule = BackendRule(BackendRule.NEW_USER)

    private val activity by lazy { Robolectric.buildActivity(HostActivity::class.java).setup().get() }
    private lateinit var fragment: Fragment

    private fun open(origin: Point? = null) {
        fragment = createRideCreationFragment(origin?.let { Setting.Confirmed(it) }, null, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun view(id: Int) = fragment.requireView().findViewById<View>(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun opensAtTheTimeStepAndShowsTheOriginAsText() {
        open(Point(50.11, 8.68))
        waitFor { view(R.id.ride_creation_now) != null }
        view(R.id.ride_creation_now).performClick()
        waitFor { text(R.id.ride_creation_location) == "50.11000, 8.68000" }
        assertEquals(true, view(R.id.ride_creation_confirm).isEnabled)
    }
}
