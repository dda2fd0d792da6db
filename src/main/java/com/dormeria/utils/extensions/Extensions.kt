package com.dormeria.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import io.reactivex.Observable

fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Opens [url] in the browser.
 */
fun Context.openUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * Maps each item and drops those that map to null.
 */
fun <T : Any, R : Any> Observable<T>.mapNotNull(mapper: (T) -> R?): Observable<R> =
    concatMapIterable { listOfNotNull(mapper(it)) }
