/*
 * Takes location search, selection and confirmation events, and exposes observable streams for the
 * confirm button, location text and colour, search start arguments and stations.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates

import com.dormeria.feature.ride.creation.domain.Location
import com.dormeria.textref.TextRef
import io.reactivex.Observable

internal interface LocationSelectionDelegate {
    fun onLocationSelected(location: Location.Address)
    fun onSearchClicked()
    fun onLocationConfirmed()

    val confirmButtonEnabled: Observable<Boolean>
    val locationText: Observable<TextRef>
    val locationTextColor: Observable<Int>
    val actionStartSearch: Observable<SearchArgs>
    val stations: Observable<List<Location.Address>>
}
