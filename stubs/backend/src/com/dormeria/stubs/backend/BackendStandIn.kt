// Stand-in for the app's backend and its StatusPage incident feed (test scope): a server on loopback
// that answers from the request and BackendState, which tests change through its Kotlin members.
//
// Endpoints, under /api/passenger/ (the API base URL; all but the first four need
// "Authorization: Bearer <token>", else 401):
//   GET client                   client info (answered even to outdated versions)
//   GET bootstrap                client info, provider and products (and whether the user has failed payments not seen yet)
//   POST phone_verifications     sends a code (kept in verificationCodes); 422 invalid_phone_number
//   POST session                 phone number + code -> token (a new user for a new number); 422 invalid_code
//   DELETE session               logout
//   GET user                     the user
//   PUT user                     sign-up; 409 version_conflict when the version sent is not the user's
//   PATCH user/flags             terms accepted, tracking and marketing consents, failed payments seen
//   GET rides                    the user's rides
//   GET rides/current            the ride in progress, or 204
//   GET rides/failed_payments    rides whose payment failed
//   GET rides/{id}               one ride
//   POST ride_inquiries          the fare a ride would have; 422 with the reasons it cannot be booked
//   POST rides                   books a ride
//   POST rides/{id}/fare         the fare with other passengers; 409 when the fare version is stale
//   PUT rides/{id}/passengers    changes the passengers; 409 when the ride or fare version is stale
//   GET stations/{id}/departures departures
//   GET payment_methods, DELETE payment_methods/{id}, GET payment_method_types
// and GET /statuspage/incidents.json, the incident feed, and GET /avatars/<file>, the seed's avatar
// images (stubs/backend/data/avatars). Every answer has a Date header from the stand-in's clock (now +
// clockOffset). An X-Client-Version below minimumClientVersion gets 426 "client_outdated"; a
// registered user who has not accepted termsVersion gets 403 "terms_not_accepted" (but for user,
// user/flags and session).
package com.dormeria.stubs.backend

import com.dormeria.api.models.ApiAuthToken
import com.dormeria.api.models.ApiBootstrap
import com.dormeria.api.models.ApiFare
import com.dormeria.api.models.ApiFareRequest
import com.dormeria.api.models.ApiMoney
import com.dormeria.api.models.ApiPassengerSelection
import com.dormeria.api.models.ApiPassengersUpdate
import com.dormeria.api.models.ApiPhoneVerification
import com.dormeria.api.models.ApiPhoneVerificationRequest
import com.dormeria.api.models.ApiRideRequest
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.models.ApiRideState
import com.dormeria.api.models.ApiSignInRequest
import com.dormeria.api.models.ApiSignUpRequest
import com.dormeria.api.models.ApiUser
import com.dormeria.api.models.ApiUserFlags
import com.dormeria.api.service.createMoshi
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class BackendStandIn : Dispatcher() {
    private val moshi = createMoshi()
    private val server = MockWebServer().also {
        it.dispatcher = this
        it.start()
    }

    val state = BackendState.seeded(server.url("/").toString())

    /** The API base URL, for the app's api_base_url setting. */
    val apiUrl: String = server.url(API_PATH).toString()

    /** The incident feed, for the app's statuspage_url setting. */
    val statusPageUrl: String = server.url("/statuspage/incidents.json").toString()

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(state) {
        val path = request.requestUrl!!.encodedPath
        val answer = when {
            path == "/statuspage/incidents.json" -> ok(state.incidents)
            path.startsWith("/avatars/") -> javaClass.getResourceAsStream(path)?.let { MockResponse().setBody(Buffer().readFrom(it)) }
                ?: refuse(404, "not_found")
            !path.startsWith(API_PATH) -> refuse(404, "not_found")
            path == "${API_PATH}client" -> ok(state.clientInfo)
            isOutdated(request.getHeader("X-Client-Version")) -> refuse(426, "client_outdated")
            else -> api(request, request.method + " " + path.removePrefix(API_PATH))
        }
        answer.setHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(now().atOffset(ZoneOffset.UTC)))
    }

    private fun api(request: RecordedRequest, call: String): MockResponse {
        when (call) {
            "GET bootstrap" -> return ok(ApiBootstrap(state.clientInfo, state.provider, state.products, hasFailedPayments(request)))
            "POST phone_verifications" -> return requestCode(request.body(ApiPhoneVerificationRequest::class.java))
            "POST session" -> return signIn(request.body(ApiSignInRequest::class.java))
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
        val account = state.accounts.firstOrNull { it.token != null && it.token == token } ?: return refuse(401, "unauthorized")
        val user = account.user
        val termsExempt = call.endsWith(" user") || call == "PATCH user/flags" || call == "DELETE session"
        if (!termsExempt && user.firstName != null && account.acceptedTermsVersion < state.termsVersion) {
            return refuse(403, "terms_not_accepted")
        }
        val (method, resource) = call.split(" ")
        val ids = resource.split("/")
        val ride = ids.getOrNull(1)?.let { id -> account.rides.find { it.id == id } }
        return when {
            call == "DELETE session" -> noContent { account.token = null }
            call == "GET user" -> ok(account.userWithTerms())
            call == "PUT user" -> signUp(account, request.body(ApiSignUpRequest::class.java))
            call == "PATCH user/flags" -> {
                val flags = request.body(ApiUserFlags::class.java)
                if (flags.termsAccepted == true) account.acceptedTermsVersion = state.termsVersion
                if (flags.failedPaymentsSeen == true) account.failedPaymentsSeen = true
                account.user = user.copy(
                    version = user.version + 1,
                    trackingConsent = flags.trackingConsent ?: user.trackingConsent,
                    marketingConsent = flags.marketingConsent ?: user.marketingConsent,
                )
                ok(account.userWithTerms())
            }
            call == "GET rides" -> ok(account.rides)
            call == "GET rides/current" -> account.rides.find { it.state in IN_PROGRESS }?.let(::ok) ?: noContent {}
            call == "GET rides/failed_payments" -> ok(account.rides.filter { it.id in account.failedPaymentRideIds })
            call == "POST ride_inquiries" -> {
                val ride = request.body(ApiRideRequest::class.java)
                validate(ride)?.let { return it }
                ok(fare(1, ride.passengers, estimate = true))
            }
            call == "POST rides" -> {
                val ride = request.body(ApiRideRequest::class.java)
                validate(ride)?.let { return it }
                ok(book(ride).also { account.rides += it })
            }
            call == "GET payment_methods" -> ok(account.paymentMethods)
            call == "GET payment_method_types" -> ok(state.paymentMethodTypes)
            method == "DELETE" && ids[0] == "payment_methods" ->
                if (account.paymentMethods.removeIf { it.id == ids[1] }) noContent {} else refuse(404, "not_found")
            call.matches(Regex("GET stations/[^/]+/departures")) ->
                state.departures[ids[1]]?.let(::ok) ?: refuse(404, "not_found")
            ids[0] != "rides" || ride == null -> refuse(404, "not_found")
            method == "GET" && ids.size == 2 -> ok(ride)
            call.endsWith("/fare") -> {
                val fareRequest = request.body(ApiFareRequest::class.java)
                if (fareRequest.fareVersion != ride.fare?.version) return refuse(409, "version_conflict")
                ok(fare(fareRequest.fareVersion, fareRequest.passengers, estimate = false, ride.id))
            }
            call.endsWith("/passengers") -> updatePassengers(ride, request.body(ApiPassengersUpdate::class.java))
            else -> refuse(404, "not_found")
        }
    }

    private fun requestCode(request: ApiPhoneVerificationRequest): MockResponse {
        val digits = request.phoneNumber.filter { it.isDigit() }
        if (!request.phoneNumber.trim().matches(Regex("\\+?[0-9 /-]+")) || digits.length !in 6..15) {
            return refuse(422, "invalid_phone_number")
        }
        val number = if (request.phoneNumber.trim().startsWith("+")) "+$digits" else "+49" + digits.trimStart('0')
        state.verificationCodes[number] = (1000..9999).random().toString()
        return ok(ApiPhoneVerification(number))
    }

    private fun signIn(request: ApiSignInRequest): MockResponse {
        if (state.verificationCodes[request.phoneNumber] != request.code) return refuse(422, "invalid_code")
        state.verificationCodes -= request.phoneNumber
        val account = state.accounts.find { it.user.phoneNumber == request.phoneNumber }
            ?: Account(
                ApiUser("user-${UUID.randomUUID()}", 0, request.phoneNumber, null, null, null, false, null, null),
                null, 0, mutableListOf(), mutableListOf(), mutableListOf(),
            ).also { state.accounts += it }
        account.token = "token-${UUID.randomUUID()}"
        return ok(ApiAuthToken(account.token!!))
    }

    private fun signUp(account: Account, request: ApiSignUpRequest): MockResponse {
        val user = account.user
        if ((request.version ?: 0) != user.version) return refuse(409, "version_conflict")
        if (request.termsAccepted) account.acceptedTermsVersion = state.termsVersion
        account.user = user.copy(
            version = user.version + 1,
            firstName = request.firstName,
            lastName = request.lastName,
            email = request.email,
            marketingConsent = request.marketingConsent,
        )
        return ok(account.userWithTerms())
    }

    /** The reasons the ride cannot be booked as asked, as a 422 answer; null when it can. */
    private fun validate(request: ApiRideRequest): MockResponse? {
        val product = state.products.find { it.id == request.productId } ?: return refuse(422, "unknown_product")
        val box = product.boundingBox
        val options = product.rideOptions
        val time = request.departureTime ?: request.arrivalTime
        val threshold = options.preBookingThreshold
        val reasons = listOfNotNull(
            "outside_service_area".takeIf {
                listOf(request.origin, request.destination).any { it.lat !in box.minLat..box.maxLat || it.lng !in box.minLng..box.maxLng }
            },
            "passenger_count".takeIf { request.passengers.size !in 1..options.maxPassengers },
            "wheelchair_count".takeIf { request.passengers.count { it.wheelchair } > options.maxWheelchairs },
            "time_out_of_range".takeIf {
                time != null && (threshold == null || time.isBefore(now().plusSeconds(threshold.minSeconds.toLong())) ||
                    time.isAfter(now().plusSeconds(threshold.maxSeconds.toLong())))
            },
        )
        return if (reasons.isEmpty()) null else refuse(422, *reasons.toTypedArray())
    }

    private fun book(request: ApiRideRequest): ApiRideResponse {
        val time = request.departureTime ?: request.arrivalTime ?: now()
        val id = "ride-${UUID.randomUUID()}"
        return ApiRideResponse(
            id = id,
            state = ApiRideState.PLANNED,
            productId = request.productId,
            version = 1,
            origin = request.origin.copy(time = time, displayTimes = listOf(time)),
            destination = request.destination,
            pickup = null,
            dropoff = null,
            passengers = request.passengers,
            fare = fare(1, request.passengers, estimate = false, id),
            vehicle = null,
            verificationCode = (1000..9999).random().toString(),
            cancellation = null,
            rateable = false,
            rated = false,
            paymentPrice = null,
        )
    }

    private fun updatePassengers(ride: ApiRideResponse, update: ApiPassengersUpdate): MockResponse {
        val fare = ride.fare ?: return refuse(422, "no_fare")
        if (update.rideVersion != ride.version || update.fareVersion != fare.version) return refuse(409, "version_conflict")
        val maxPassengers = state.products.first { it.id == ride.productId }.rideOptions.maxPassengers
        if (update.passengers.size !in 1..maxPassengers) return refuse(422, "passenger_count")
        state.updateRide(ride.id) {
            copy(version = version + 1, passengers = update.passengers, fare = fare(fare.version + 1, update.passengers, false, ride.id))
        }
        return ok(state.findRide(ride.id)!!.let { (account, index) -> account.rides[index] })
    }

    /** The fare follows the passengers: the sum of their types' prices. */
    private fun fare(version: Int, passengers: List<ApiPassengerSelection>, estimate: Boolean, rideId: String? = null) =
        ApiFare(version, ApiMoney(passengers.sumOf { state.fares[it.type] ?: 0 }, state.currency), estimate, rideId)

    private fun hasFailedPayments(request: RecordedRequest) = state.accounts.any {
        it.token != null && "Bearer ${it.token}" == request.getHeader("Authorization") && it.failedPaymentRideIds.isNotEmpty() &&
            !it.failedPaymentsSeen
    }

    private fun Account.userWithTerms() = user.copy(termsAccepted = acceptedTermsVersion >= state.termsVersion)

    private fun isOutdated(version: String?): Boolean {
        fun parts(version: String) = version.split(".").map { it.toIntOrNull() ?: 0 }
        val minimum = parts(state.minimumClientVersion)
        val actual = parts(version ?: return true)
        return minimum.indices.map { actual.getOrElse(it) { 0 }.compareTo(minimum[it]) }.firstOrNull { it != 0 } == -1
    }

    private fun now(): Instant = Instant.now().plus(state.clockOffset)

    private fun <T> RecordedRequest.body(type: Class<T>): T = moshi.adapter(type).fromJson(body.readUtf8())!!

    private fun ok(body: Any): MockResponse =
        MockResponse().setHeader("Content-Type", "application/json").setBody(moshi.adapter(Any::class.java).toJson(body))

    private fun noContent(change: () -> Unit) = MockResponse().setResponseCode(204).also { change() }

    /** Each error carries its code and a message made of it ("time_out_of_range": "Time out of range"). */
    private fun refuse(httpStatusCode: Int, vararg codes: String): MockResponse =
        ok(mapOf("errors" to codes.map { mapOf("code" to it, "message" to it.replace('_', ' ').replaceFirstChar(Char::uppercase)) }))
            .setResponseCode(httpStatusCode)

    private companion object {
        const val API_PATH = "/api/passenger/"
        val IN_PROGRESS = setOf(
            ApiRideState.VEHICLE_APPROACHING,
            ApiRideState.VEHICLE_ARRIVED,
            ApiRideState.PICKED_UP,
            ApiRideState.ARRIVED_AT_DROPOFF,
        )
    }
}
