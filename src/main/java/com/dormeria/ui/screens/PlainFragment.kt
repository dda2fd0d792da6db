package com.dormeria.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dormeria.BaseComponent
import com.dormeria.domain.user.actions.DefaultUpdateUserFlagsAction
import com.dormeria.domain.user.actions.UserFlags
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.navigator
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.launch

/**
 * The plainest screen: a toolbar with [screenTitle], then a button for each of [buttons] (its label and
 * what a tap does). The steps of the start routing lock the drawer ([drawerLayoutEnabled] false).
 */
open class PlainFragment(
    @StringRes private val screenTitle: Int,
    override val drawerLayoutEnabled: Boolean = true,
) : Fragment(), DrawerBehaviorOverride {
    protected open fun buttons(): List<Pair<Int, () -> Unit>> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            fitsSystemWindows = true
            addView(MaterialToolbar(context).apply { setTitle(screenTitle) })
            buttons().forEach { (label, onClick) ->
                addView(Button(context).apply {
                    setText(label)
                    setOnClickListener { onClick() }
                })
            }
        }

    /** Lets the start routing go on past this screen. */
    protected fun goOn() = navigator.startWorkflow(Destination.Generic.Splash)

    /** Records [flags] at the backend, then goes on (the routing comes back here if that failed). */
    protected fun goOn(flags: UserFlags) {
        lifecycleScope.launch {
            DefaultUpdateUserFlagsAction(BaseComponent.getInstance().iokiService())(flags)
            BaseComponent.getInstance().bootstrapRepository().clear()
            goOn()
        }
    }
}
