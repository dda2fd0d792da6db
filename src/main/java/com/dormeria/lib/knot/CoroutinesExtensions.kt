package com.dormeria.lib.knot

import de.halfbit.knot.ActionsBuilder
import de.halfbit.knot.EventsBuilder
import de.halfbit.knot.TypedActionTransformer
import io.reactivex.Observable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxMaybe

/**
 * Register suspend function to produce an event upon core state subscription.
 * If suspend function returns `null`, it means that it does not wish to produce an event.
 *
 * @param suspendSource - a CoreState suspend function
 */
fun <T : Any> EventsBuilder<T>.suspendSource(suspendSource: suspend () -> T?) {
    source {
        // Unconfined starts the suspend function on the subscribing thread and runs it there until
        // its first suspension.
        rxMaybe(Dispatchers.Unconfined) {
            try {
                suspendSource()
            } catch (exception: CancellationException) {
                null
            }
        }.toObservable()
    }
}

/**
 * Register a flow function to produce events upon core state subscription. Just like `source { }` function, `flowSource { }`
 * block is executed every time Core is subscribed to.
 *
 * @param flowSource a flow producer function.
 */
fun <T : Any> EventsBuilder<T>.flowSource(flowSource: () -> Flow<T>) {
    source {
        // The producer is called on every subscription, so each subscriber collects a fresh flow.
        flowSource().asObservable(Dispatchers.Unconfined)
    }
}

/**
 * Register a flow transformation for all actions of type [SubAction], turning them into changes.
 */
inline fun <Change : Any, Action : Any, reified SubAction : Action> ActionsBuilder<Change, Action>.flowPerform(
    noinline action: (Flow<SubAction>) -> Flow<Change>
) {
    val perform: Observable<SubAction>.() -> Observable<Change> = {
        action(asFlow()).asObservable(Dispatchers.Unconfined)
    }
    // SubAction is reified, so its class can select the matching actions. Other action types are
    // not passed to this transformation.
    this.performAll(
        TypedActionTransformer(SubAction::class.java, perform)
    )
}
