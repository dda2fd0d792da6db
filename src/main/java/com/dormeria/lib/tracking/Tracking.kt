package com.dormeria.lib.tracking

import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import javax.inject.Inject
import javax.inject.Singleton

/** Whether usage events are recorded: the user's consent, set by the start routing. */
@Singleton
class TrackingConfiguration @Inject constructor() {
    @Volatile
    var enabled = false
}

interface TrackingComponent {
    fun trackingConfiguration(): TrackingConfiguration

    companion object {
        @get:JvmName("instanceProperty")
        lateinit var instance: TrackingComponent

        fun getInstance(): TrackingComponent = instance
    }
}

/** Records the events of [events] while tracking is enabled (no analytics service: to the log). */
class Tracker<T>(private val events: T, private val configuration: TrackingConfiguration) {
    operator fun invoke(event: T.() -> Any?) {
        val name = events.event()
        if (configuration.enabled) Logger.log(Severity.INFO, TAG, "event: $name", null)
    }

    companion object {
        const val TAG = "Tracker"
    }
}

fun <T : Any> getTracker(events: T): Tracker<T> = Tracker(events, TrackingComponent.getInstance().trackingConfiguration())
