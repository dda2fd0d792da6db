package com.dormeria.utils.rx

import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * For `repeatWhen`/`retryWhen`: answers each of [completions] after the next of [delays] (seconds).
 * When the delays run out it keeps the last one, so it repeats until the source stops it.
 */
fun delays(completions: Flowable<*>, delays: Sequence<Long>): Flowable<Long> {
    val next = delays.iterator()
    var last = 0L
    return completions.concatMap {
        if (next.hasNext()) last = next.next()
        Flowable.timer(last, TimeUnit.SECONDS)
    }
}

/**
 * The first [count] Fibonacci numbers: 1, 1, 2, 3, 5, ...
 */
fun fibonacciSequence(count: Int): Sequence<Long> =
    generateSequence(1L to 1L) { (a, b) -> b to a + b }.map { it.first }.take(count)
