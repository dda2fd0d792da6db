package com.dormeria.ui.formatters.address

import com.dormeria.api.models.ApiLocation
import java.util.Locale
import javax.inject.Inject

interface AddressFormatter {
    fun format(location: ApiLocation): CharSequence
}

/**
 * The location's name if it has one, else "street number, city", else its coordinates.
 */
class DefaultAddressFormatter @Inject constructor() : AddressFormatter {
    override fun format(location: ApiLocation): CharSequence = with(location) {
        val street = listOfNotNull(street, streetNumber).joinToString(" ").ifEmpty { null }
        locationName ?: listOfNotNull(street, city).joinToString(", ")
            .ifEmpty { String.format(Locale.ROOT, "%.5f, %.5f", lat, lng) }
    }
}
