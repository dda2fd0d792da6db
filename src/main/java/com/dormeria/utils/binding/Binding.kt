package com.dormeria.utils.binding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Delivers [source]'s items to [consumer] on the main thread until this owner is destroyed.
 */
fun <T : Any> LifecycleOwner.bind(source: Observable<T>, consumer: (T) -> Unit) {
    val disposable = source.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
    })
}
