/*
 * Bridges the coroutine logo loader into Rx: actions become a Flow, pass through action, and come
 * back as an Observable of Changes.
 */
package com.dormeria.ui.screens.main

import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

internal class ProductLogoFlowPerformer(
  private val action: (Flow<Action.LoadProductLogo>) -> Flow<Change>
) : (Observable<Action.LoadProductLogo>) -> Observable<Change> {
  /**
   * Dispatchers.Unconfined adds no thread switch of its own.
   */
  override fun invoke(actions: Observable<Action.LoadProductLogo>): Observable<Change> = action(
    actions.asFlow()
  ).asObservable(Dispatchers.Unconfined)
}
