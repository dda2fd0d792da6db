// Stand-in for the backend's database (test scope): what the backend knows, seeded from
// stubs/backend/data/backend-seed.json. Tests change it through these members.
package com.dormeria.stubs.backend

import com.dormeria.api.models.ApiClientInfo
import com.dormeria.api.models.ApiPassengerType
import com.dormeria.api.models.ApiPaymentMethod
import com.dormeria.api.models.ApiPaymentMethodType
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiProvider
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.models.ApiSchedule
import com.dormeria.api.models.ApiUser
import com.dormeria.api.service.createMoshi
import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import com.squareup.moshi.Json
import java.time.Duration

class BackendState(
    @Json(name = "client_info")
    var clientInfo: ApiClientInfo,
    var provider: ApiProvider,
    val products: MutableList<ApiProduct>,
    /** Older app versions (X-Client-Version) are answered 426 "client_outdated". */
    @Json(name = "minimum_client_version")
    var minimumClientVersion: String,
    /** Registered users who accepted an older version are answered 403 "terms_not_accepted". */
    @Json(name = "terms_version")
    var termsVersion: Int,
    /** The price of one passenger of each type, in cents of [currency]. */
    val fares: MutableMap<ApiPassengerType, Int>,
    val currency: String,
    @Json(name = "payment_method_types")
    var paymentMethodTypes: List<ApiPaymentMethodType>,
    val accounts: MutableList<Account>,
    /** Departures by station id. */
    val departures: MutableMap<String, List<ApiSchedule>>,
    var incidents: StatusPageIncidentPage,
) {
    /** The SMS codes sent and not used yet, by phone number. */
    val verificationCodes = mutableMapOf<String, String>()

    /** How far the backend's clock (its Date header) is ahead of the device's. */
    @Transient
    var clockOffset: Duration = Duration.ZERO

    fun account(userId: String): Account = accounts.first { it.user.id == userId }

    /** The account that has the ride, and the ride's index in its list. */
    fun findRide(rideId: String): Pair<Account, Int>? = accounts.firstNotNullOfOrNull { account ->
        account.rides.indexOfFirst { it.id == rideId }.takeIf { it >= 0 }?.let { account to it }
    }

    fun updateRide(rideId: String, change: ApiRideResponse.() -> ApiRideResponse) {
        val (account, index) = findRide(rideId)!!
        account.rides[index] = account.rides[index].change()
    }

    companion object {
        /** "{stand-in}/" in the seed (the avatar URLs) becomes [standInUrl]. */
        fun seeded(standInUrl: String = ""): BackendState {
            val seed = BackendState::class.java.getResource("/backend-seed.json")!!.readText().replace("{stand-in}/", standInUrl)
            return createMoshi().adapter(BackendState::class.java).fromJson(seed)!!
        }
    }
}

/**
 * A user as the backend keeps it: the profile, the session token (null when signed out) and what
 * belongs to the user.
 */
class Account(
    var user: ApiUser,
    var token: String?,
    @Json(name = "accepted_terms_version")
    var acceptedTermsVersion: Int,
    val rides: MutableList<ApiRideResponse>,
    @Json(name = "payment_methods")
    val paymentMethods: MutableList<ApiPaymentMethod>,
    @Json(name = "failed_payment_ride_ids")
    val failedPaymentRideIds: MutableList<String>,
) {
    /** The user flag failed_payments_seen. */
    var failedPaymentsSeen = false
}
