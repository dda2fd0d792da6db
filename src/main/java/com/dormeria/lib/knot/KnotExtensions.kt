package com.dormeria.lib.knot

import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import de.halfbit.knot.CompositeKnot
import de.halfbit.knot.CompositeKnotBuilder
import de.halfbit.knot.KnotBuilder

/**
 * A part of a composite knot that adds its own changes, events and actions to it.
 */
interface PrimeRegistrar<State : Any> {
    fun registerPrime(knot: CompositeKnot<State>)
}

/**
 * Logs every action at debug level under [tag]. Leaves state and changes alone, so it may be called
 * anywhere in the builder.
 */
fun <State : Any, Change : Any, Action : Any> KnotBuilder<State, Change, Action>.enableLogging(tag: String) {
    actions { watchAll { logAction(tag, it) } }
}

fun <State : Any> CompositeKnotBuilder<State>.enableLogging(tag: String) {
    actions { watchAll { logAction(tag, it) } }
}

private fun logAction(tag: String, action: Any) = Logger.log(Severity.DEBUG, tag, "action: $action", null)
