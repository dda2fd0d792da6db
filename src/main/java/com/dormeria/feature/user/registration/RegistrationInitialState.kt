/*
 * Supplies a default-constructed State as the starting state.
 */
package com.dormeria.feature.user.registration

import de.halfbit.knot.StateBuilder

internal object RegistrationInitialState : (StateBuilder<State>) -> Unit {
    override fun invoke(builder: StateBuilder<State>) {
        builder.initial = State()
    }
}
