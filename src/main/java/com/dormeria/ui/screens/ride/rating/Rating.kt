package com.dormeria.ui.screens.ride.rating

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.dormeria.R
import com.dormeria.api.models.ApiRatingCriterion
import com.dormeria.textref.TextRef
import io.reactivex.Scheduler

interface GetRatingCriteriaAction {
    /** The criteria the ride can be rated on. */
    suspend operator fun invoke(rideId: String): Result

    sealed class Result {
        data class Success(val ratingCriteria: List<RatingBarData>) : Result()
        data class Error(val message: TextRef) : Result()
    }
}

data class RatingBarData(val criterion: RatingCriteria, val rating: Int, val isEnabled: Boolean)

enum class RatingCriteria(val key: String, @StringRes val title: Int) {
    PUNCTUALITY("punctuality", R.string.status_rating_punctuality),
    DRIVER_FRIENDLINESS("driver_friendliness", R.string.status_rating_driver_friendliness),
    VEHICLE_CLEANLINESS("vehicle_cleanliness", R.string.status_rating_vehicle_cleanliness),
}

/**
 * Null for a criterion this app does not know.
 */
fun ApiRatingCriterion.toRatingCriteria(): RatingCriteria? = RatingCriteria.values().firstOrNull { it.key == key }

/** Only the declaration PlayStoreReviewViewModelFactory needs (no Play review SDK here). */
class PlayStoreReviewViewModel(scheduler: Scheduler) : ViewModel()
