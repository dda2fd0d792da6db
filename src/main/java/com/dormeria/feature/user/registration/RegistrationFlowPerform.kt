/*
 * Bridges the Flow-based sign-up function into an Observable-based performer by converting
 * incoming actions to a Flow and the resulting changes back.
 */
package com.dormeria.feature.user.registration

import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

internal class RegistrationFlowPerform(
    private val action: (Flow<Action.SignUp>) -> Flow<Change>
) : (Observable<Action.SignUp>) -> Observable<Change> {
    /**
     * Unconfined starts emissions on the calling thread.
     */
    override fun invoke(
        actions: Observable<Action.SignUp>
    ): Observable<Change> = action.invoke(
        actions.asFlow()
    ).asObservable(Dispatchers.Unconfined)
}
