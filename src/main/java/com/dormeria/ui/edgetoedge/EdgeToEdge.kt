/*
 * Makes an activity draw under transparent system bars. Views registered with fit get their
 * padding in build: each view's top and bottom padding becomes its original padding plus the bars'
 * insets.
 */
package com.dormeria.ui.edgetoedge

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/** Lets the content draw behind the (transparent) system bars. */
fun Activity.enableEdgeToEdgeContent() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
}

enum class Edge {
    TopBottom,
}

/** Pads the views it [fit]s by the system bars' insets, from [build] on. */
class EdgeToEdge(private val window: Window) {
    private val views = mutableListOf<View>()

    fun fit(view: View, edge: () -> Edge) {
        if (edge() == Edge.TopBottom) views += view
    }

    fun build() {
        views.forEach { view ->
            val top = view.paddingTop
            val bottom = view.paddingBottom
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, top + bars.top, view.paddingRight, bottom + bars.bottom)
                insets
            }
        }
        // Asks for a fresh inset pass, so the listeners just set receive insets without waiting
        // for the next layout change.
        ViewCompat.requestApplyInsets(window.decorView)
    }
}
