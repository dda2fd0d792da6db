/*
 * Builds a Knot ChangesBuilder for tests: it runs a knot whose changes block captures its own
 * builder, then disposes that knot and returns the captured builder.
 */
package com.dormeria.feature.user

import de.halfbit.knot.KnotBuilder
import de.halfbit.knot.knot

/** A reducer's builder (its constructor is internal to Knot). */
fun <State : Any, Change : Any, Action : Any> changesBuilder(initial: State): KnotBuilder.ChangesBuilder<State, Change, Action> {
    lateinit var builder: KnotBuilder.ChangesBuilder<State, Change, Action>
    knot<State, Change, Action> {
        state { this.initial = initial }
        changes { reduce { only }.also { builder = this } }
    }.dispose()
    return builder
}
