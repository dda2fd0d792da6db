/*
 * Builds a help screen in code: a vertical layout holding a toolbar, followed by one text row per
 * item. Subclasses supply the toolbar and make the items from the client info. The client info is
 * requested in onViewCreated and bound to the view's lifecycle. If the result isn't a Success, a
 * single row shows the generic error text and does nothing when tapped.
 */
package com.dormeria.feature.help.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.api.models.ApiClientInfo
import com.dormeria.api.service.Result
import com.dormeria.utils.binding.bind
import com.google.android.material.appbar.MaterialToolbar

class BaseHelpItem(@DrawableRes val icon: Int, @StringRes val title: Int, val onClick: () -> Unit)

/** A toolbar ([getToolbar]) above the rows [buildMenuItems] makes of the client info it loads. */
abstract class BaseHelpFragment : Fragment() {
    abstract fun getToolbar(): Toolbar

    abstract fun buildMenuItems(clientInfo: ApiClientInfo): List<BaseHelpItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            fitsSystemWindows = true
            addView(MaterialToolbar(context).apply { id = R.id.ioki_toolbar })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called only for its effect; the returned toolbar is not used.
        getToolbar()
        // A Single emits at most once, so rows are appended once per view.
        viewLifecycleOwner.bind(BaseComponent.getInstance().iokiService().requestClientInfo().toObservable()) { result ->
            val items = (result as? Result.Success)?.data?.let(::buildMenuItems) ?: listOf(BaseHelpItem(0, R.string.common_error_generic) {})
            items.forEach { item ->
                (view as ViewGroup).addView(TextView(requireContext()).apply {
                    setText(item.title)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
                    // These setters take pixels, not dp, so the spacing changes with screen
                    // density.
                    compoundDrawablePadding = 48
                    setPadding(48, 48, 48, 48)
                    setOnClickListener { item.onClick() }
                })
            }
        }
    }
}
