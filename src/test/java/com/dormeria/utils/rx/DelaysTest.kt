package com.dormeria.utils.rx

import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Test

class DelaysTest {
    private val scheduler = TestScheduler().also { test -> RxJavaPlugins.setComputationSchedulerHandler { test } }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun keepsRepeatingWithTheLastDelayOnceTheSequenceRunsOut() {
        var calls = 0
        val result = Single.fromCallable { ++calls }
            .repeatWhen { delays(it, fibonacciSequence(5)) }
            .filter { it == 8 }
            .firstOrError()
            .test()
        // delays 1, 1, 2, 3, 5, then 5 and 5 again: the 8th call comes 22 s after the first
        scheduler.advanceTimeBy(21, TimeUnit.SECONDS)
        result.assertNoValues()
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        result.assertValue(8)
    }
}
