/*
 * Builds the drawer from a layout and adds one clickable text row per NavigationViewItemId, in
 * declaration order, forwarding taps to a single replaceable listener.
 */
package com.dormeria.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.dormeria.R
import com.dormeria.utils.extensions.visible

/**
 * Declaration order is the order of the rows in the drawer; title is the string resource shown on
 * the row.
 */
enum class NavigationViewItemId(@StringRes val title: Int) {
    ACCOUNT(R.string.nav_item_account),
    BOOKED_RIDES(R.string.nav_item_booked_rides),
    PROMOS(R.string.nav_item_promos),
    REFERRALS(R.string.nav_item_referrals),
    SUPPORT(R.string.nav_item_support),
    PAYMENT(R.string.nav_item_payment),
}

/** The drawer's content: header, an item for each [NavigationViewItemId], footer. */
class DrawerNavigationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Until a listener is set, taps are dropped.
     */
    private var listener: (NavigationViewItemId) -> Unit = {}

    init {
        orientation = VERTICAL
        inflate(context, R.layout.main_navigation_view, this)
        val menu = findViewById<LinearLayout>(R.id.navigationMenu)
        // 16 dp converted to pixels, for example 32 px at density 2.0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        NavigationViewItemId.values().forEach { id ->
            menu.addView(TextView(context).apply {
                // The enum as tag lets showItem find the row again.
                tag = id
                setText(id.title)
                setPadding(padding, padding, padding, padding)
                // Reads the field at tap time, so a listener set after init still receives taps.
                setOnClickListener { listener(id) }
            })
        }
    }

    fun setNavigationItemSelectedListener(listener: (NavigationViewItemId) -> Unit) {
        this.listener = listener
    }

    /**
     * Finds the row by its enum tag; false sets it to GONE, so it takes no space.
     */
    fun showItem(id: NavigationViewItemId, visible: Boolean) = findViewWithTag<View>(id).visible(visible)
}
