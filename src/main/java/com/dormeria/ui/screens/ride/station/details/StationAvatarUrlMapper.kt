/*
 * Maps a station to its medium avatar URL, or to an empty string when any link in that chain is
 * null.
 */
package com.dormeria.ui.screens.ride.station.details

import com.dormeria.api.models.ApiStation
import io.reactivex.functions.Function

private class StationAvatarUrlMapper : Function<ApiStation, String> {

  override fun apply(station: ApiStation): String {
    return station.avatar?.versions?.medium?.url ?: ""
  }
}
