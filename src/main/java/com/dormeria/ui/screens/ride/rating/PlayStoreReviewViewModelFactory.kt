/*
 * Creates PlayStoreReviewViewModel with the Android main-thread scheduler; a request for any other
 * ViewModel class ends in IllegalStateException from error.
 */
package com.dormeria.ui.screens.ride.rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers

object PlayStoreReviewViewModelFactory : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel?> create(modelClass: Class<T>): T = when {
    // isAssignableFrom also matches a supertype such as ViewModel itself, and cast then still
    // succeeds.
    modelClass.isAssignableFrom(PlayStoreReviewViewModel::class.java) ->
      modelClass.cast(PlayStoreReviewViewModel(scheduler = AndroidSchedulers.mainThread()))!!
    else -> error("Unknown ViewModel class $modelClass")
  }
}
