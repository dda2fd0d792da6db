/*
 * Gives a view a spoken role description through a compat accessibility delegate.
 */
package com.dormeria.utils

import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Lets accessibility services announce this view as [role] (for example "button").
 */
fun View.setAccessibilityRole(@StringRes role: Int) {
    // Replaces any delegate the view already has.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Resolved on every node request, so it follows the current configuration's language.
            info.roleDescription = host.context.getString(role)
        }
    })
}
