/*
 * Helpers that drive MainActivity under Robolectric. returningUser stores a returning user's state
 * and is called before launchMain. The test then polls, idling the main looper, until a named
 * fragment or a dialog with some text appears. Views are found by walking the view tree and
 * matching TextView text, not ids.
 */
package com.dormeria.ui.screens.main

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.lib.product.picker.dagger.ProductPickerModule
import com.dormeria.ui.screens.onboarding.OnboardingComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

fun waitUntil(condition: () -> Boolean) {
    // Polls for up to 15 seconds (15_000_000_000 ns). Each round idles the main looper so posted
    // work runs, then sleeps 10 ms. Past the deadline, check throws IllegalStateException.
    val deadline = System.nanoTime() + 15_000_000_000
    while (!condition()) {
        check(System.nanoTime() < deadline) { "condition not met in time" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A returning user's device. */
fun returningUser(product: String? = "product-city") {
    OnboardingComponent.getInstance().onboardingPersistedValue().value = true
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    // commit() writes synchronously, so the id is stored before launch. A null product removes the
    // key.
    BaseComponent.getInstance().sharedPreferences().edit().putString(ProductPickerModule.SELECTED_PRODUCT_ID_KEY, product).commit()
}

fun launchMain(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

/**
 * The fragment now in workflowContainer, or null when it is empty.
 */
val MainActivity.top get() = supportFragmentManager.findFragmentById(R.id.workflowContainer)

fun MainActivity.waitForTop(screen: String): Fragment {
    waitUntil { top?.javaClass?.simpleName == screen }
    return top!!
}

fun views(view: View): Sequence<View> =
    sequenceOf(view) + if (view is ViewGroup) (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) } else emptySequence()

/**
 * isShown drops views that are hidden themselves or through an ancestor.
 */
fun texts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

fun View.click(text: String) {
    // first throws NoSuchElementException when no TextView, shown or not, has exactly this text.
    views(this).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Dialog.click(text: String) = window!!.decorView.click(text)

fun shownDialogs(text: String) = ShadowDialog.getShownDialogs().filter { it.isShowing && text in texts(it.window!!.decorView) }

fun waitForDialog(text: String): Dialog {
    waitUntil { shownDialogs(text).isNotEmpty() }
    // last takes the most recently shown match.
    return shownDialogs(text).last()
}
