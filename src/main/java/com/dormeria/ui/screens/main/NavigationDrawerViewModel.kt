/*
 * Declares what the drawer screen reads and calls. State appears as Observables and one-off events
 * as the action streams. environmentText is a fixed value, and the three functions are the UI's
 * only inputs.
 */
package com.dormeria.ui.screens.main

import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.AutoDisposingViewModel
import io.reactivex.Observable
import se.gustavkarlsson.koptional.Optional

internal abstract class NavigationDrawerViewModel : AutoDisposingViewModel() {

  abstract val usersName: Observable<Pair<String, String>>
  abstract val paymentsOptionEnabled: Observable<Boolean>
  abstract val promoCodesEnabled: Observable<Boolean>
  abstract val referralsEnabled: Observable<Boolean>
  abstract val environmentText: Optional<String>
  abstract val productPickerVisible: Observable<Boolean>
  abstract val selectedProductName: Observable<String>
  abstract val actionShowProductPickerDialog: Observable<ProductPickerDialogData>
  abstract val actionProductChanged: Observable<TextRef>
  abstract val productLogo: Observable<Optional<String>>

  /**
   * The default implementation starts the initial data load from here.
   */
  abstract fun onStart()
  abstract fun logOut()
  abstract fun onProductPickerClicked()
}
