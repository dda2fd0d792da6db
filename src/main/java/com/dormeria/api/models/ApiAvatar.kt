package com.dormeria.api.models

/**
 * Image URLs of one picture in several sizes; any level may be missing.
 */
data class ApiAvatar(
    val versions: Versions?,
) {
    data class Versions(
        val medium: Version?,
    )

    data class Version(
        val url: String?,
    )
}
