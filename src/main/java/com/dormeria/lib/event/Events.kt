package com.dormeria.lib.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Events for one consumer at a time: those posted while nobody listens are kept until [events] is
 * subscribed again, and each is delivered once.
 */
class EventQueue<T : Any> private constructor() {
    private val queue = ConcurrentLinkedQueue<T>()
    private val posted = PublishSubject.create<Unit>().toSerialized()

    /** Listens to [post] before it takes what was kept, so that nothing posted meanwhile waits. */
    val events: Observable<T> = posted.mergeWith(Observable.just(Unit))
        .concatMapIterable { generateSequence { queue.poll() }.toList() }

    fun post(event: T) {
        queue.add(event)
        posted.onNext(Unit)
    }

    companion object {
        fun <T : Any> create(): EventQueue<T> = EventQueue()
    }
}

/**
 * One-shot signals for any number of listeners; those sent while nobody listens are lost.
 */
class EventPublisher<T : Any> private constructor() {
    private val subject = PublishSubject.create<T>().toSerialized()

    val events: Observable<T> = subject

    fun accept(event: T) = subject.onNext(event)

    companion object {
        fun <T : Any> create(): EventPublisher<T> = EventPublisher()
    }
}
