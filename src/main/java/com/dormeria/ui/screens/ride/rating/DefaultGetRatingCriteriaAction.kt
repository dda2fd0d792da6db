/*
 * Builds the rating bars for a ride by fetching the ride to get its product id, then loading all
 * products and picking the one with that id. Each rating criterion on that product that converts
 * through toRatingCriteria becomes an enabled bar with rating 0, and criteria that convert to null
 * are dropped.
 */
package com.dormeria.ui.screens.ride.rating

import com.dormeria.R
import com.dormeria.domain.ride.actions.GetRideAction
import com.dormeria.lib.logger.Logger
import com.dormeria.lib.logger.Severity
import com.dormeria.lib.product.GetAllProductsAction
import com.dormeria.textref.TextRef
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.rx2.await

internal class DefaultGetRatingCriteriaAction @Inject constructor(
  private val getRideAction: GetRideAction,
  private val getAllProductsAction: GetAllProductsAction
) : GetRatingCriteriaAction {
  override suspend operator fun invoke(rideId: String): GetRatingCriteriaAction.Result {
    return try {
      val productId = when (val result = getRideAction(rideId)) {
        is GetRideAction.Result.Success -> result.ride.productId
        is GetRideAction.Result.UnknownError -> {
          // Returning here skips the product lookup, and the ride error's own message is passed on
          // to the caller.
          return GetRatingCriteriaAction.Result.Error(result.message)
        }
        GetRideAction.Result.ConnectivityError -> {
          return GetRatingCriteriaAction.Result.Error(
            TextRef.stringRes(R.string.common_no_connection)
          )
        }
      }
      // A failed product load gives null, as does a product id with no match, and both end in the
      // generic error below.
      val product = when (val result = getAllProductsAction().await()) {
        GetAllProductsAction.Result.Error -> null
        is GetAllProductsAction.Result.Success -> result.products.firstOrNull { it.id == productId }
      }
      val ratingCriteria = product?.rideRatingCriteria?.mapNotNull { criterion ->
        criterion.toRatingCriteria()?.let { RatingBarData(criterion = it, rating = 0, isEnabled = true) }
      }
      // Null means no usable product was found; an empty criteria list still counts as Success.
      if (ratingCriteria != null) {
        GetRatingCriteriaAction.Result.Success(ratingCriteria)
      } else {
        GetRatingCriteriaAction.Result.Error(
          TextRef.stringRes(R.string.common_error_generic)
        )
      }
    } catch (e: CancellationException) {
      // Rethrown so that coroutine cancellation is not turned into an Error result.
      throw e
    } catch (e: Exception) {
      if (Logger.isLoggable(Severity.ERROR)) {
        Logger.logError(this, "error on getting rating criteria", e)
      }
      GetRatingCriteriaAction.Result.Error(
        TextRef.stringRes(R.string.common_error_generic)
      )
    }
  }
}
