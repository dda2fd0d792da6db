/*
 * Supplies the current instant through an interface; the default reads the system clock.
 */
package com.dormeria.utils.datetime

import java.time.Instant
import javax.inject.Inject

interface TimeProvider {
    fun now(): Instant
}

class DefaultTimeProvider @Inject constructor() : TimeProvider {
    override fun now(): Instant = Instant.now()
}
