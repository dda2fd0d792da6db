/*
 * Adapts a Flow-to-Flow transformation into an Observable transformer: the incoming Observable is
 * read as a Flow, passed through action, and exposed as an Observable on the Unconfined
 * dispatcher.
 */
package com.dormeria.ui.screens.ride.rating

import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

private class FlowPerformFunction<I : Any, C : Any>(
  private val action: (Flow<I>) -> Flow<C>
) : (Observable<I>) -> Observable<C> {

  override fun invoke(actions: Observable<I>): Observable<C> {
    return action(actions.asFlow())
      .asObservable(context = Dispatchers.Unconfined)
  }
}
