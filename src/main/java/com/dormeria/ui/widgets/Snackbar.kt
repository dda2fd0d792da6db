package com.dormeria.ui.widgets

import android.view.View
import com.dormeria.textref.TextRef
import com.google.android.material.snackbar.Snackbar

/** A screen that can show snackbars in [rootLayout]. */
interface SnackbarHost {
    val rootLayout: View
}

/**
 * A snackbar with [text] for [duration] (a Snackbar.LENGTH_ constant), and an optional action: its
 * label and what a tap does.
 */
fun SnackbarHost.createSnackbar(text: TextRef, duration: Int, action: Pair<TextRef, () -> Unit>?): Snackbar {
    val context = rootLayout.context
    return Snackbar.make(rootLayout, text.resolve(context), duration).apply {
        action?.let { (label, onClick) -> setAction(label.resolve(context)) { onClick() } }
    }
}
