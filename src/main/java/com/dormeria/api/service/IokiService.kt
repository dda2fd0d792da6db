package com.dormeria.api.service

import com.dormeria.api.models.ApiAuthToken
import com.dormeria.api.models.ApiBootstrap
import com.dormeria.api.models.ApiClientInfo
import com.dormeria.api.models.ApiFare
import com.dormeria.api.models.ApiFareRequest
import com.dormeria.api.models.ApiPassengersUpdate
import com.dormeria.api.models.ApiPaymentMethod
import com.dormeria.api.models.ApiPaymentMethodType
import com.dormeria.api.models.ApiPhoneVerification
import com.dormeria.api.models.ApiPhoneVerificationRequest
import com.dormeria.api.models.ApiRideRequest
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.models.ApiSchedule
import com.dormeria.api.models.ApiSignInRequest
import com.dormeria.api.models.ApiSignUpRequest
import com.dormeria.api.models.ApiUser
import com.dormeria.api.models.ApiUserFlags
import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The backend. Paths are relative to the API base URL (Environment.apiUrl). Each call runs on the io
 * scheduler when subscribed and never errors (see [Result]).
 */
interface IokiService {
    @GET("client")
    fun requestClientInfo(): Single<Result<ApiClientInfo>>

    @GET("bootstrap")
    fun getBootstrap(): Single<Result<ApiBootstrap>>

    /**
     * Sends a code by SMS. An invalid number is answered 422 with the error code "invalid_phone_number".
     */
    @POST("phone_verifications")
    fun requestPhoneVerification(@Body request: ApiPhoneVerificationRequest): Single<Result<ApiPhoneVerification>>

    /**
     * A wrong code is answered 422 with the error code "invalid_code".
     */
    @POST("session")
    fun signIn(@Body request: ApiSignInRequest): Single<Result<ApiAuthToken>>

    @DELETE("session")
    fun logout(): Single<Result<Unit>>

    @GET("user")
    fun getUser(): Single<Result<ApiUser>>

    /**
     * 409 when the request's version is not the user's current one.
     */
    @PUT("user")
    fun signUp(@Body request: ApiSignUpRequest): Single<Result<ApiUser>>

    @PATCH("user/flags")
    fun updateUserFlags(@Body flags: ApiUserFlags): Single<Result<ApiUser>>

    /**
     * The ride in progress; null when there is none.
     */
    @GET("rides/current")
    fun getCurrentRide(): Single<Result<ApiRideResponse?>>

    @GET("rides/{id}")
    fun getRide(@Path("id") rideId: String): Single<Result<ApiRideResponse>>

    @GET("rides")
    fun getRides(): Single<Result<List<ApiRideResponse>>>

    @GET("rides/failed_payments")
    fun getRidesWithFailedPayments(): Single<Result<List<ApiRideResponse>>>

    /**
     * The fare the ride would have, or 422 with the reasons it cannot be booked.
     */
    @POST("ride_inquiries")
    fun inquireRide(@Body request: ApiRideRequest): Single<Result<ApiFare>>

    @POST("rides")
    fun createRide(@Body request: ApiRideRequest): Single<Result<ApiRideResponse>>

    /**
     * The fare the booked ride would have with other passengers; 409 when the fare version is stale.
     */
    @POST("rides/{id}/fare")
    fun calculateFare(@Path("id") rideId: String, @Body request: ApiFareRequest): Single<Result<ApiFare>>

    /**
     * 409 when the ride or fare version is stale.
     */
    @PUT("rides/{id}/passengers")
    fun updatePassengers(@Path("id") rideId: String, @Body update: ApiPassengersUpdate): Single<Result<ApiRideResponse>>

    @GET("stations/{id}/departures")
    fun getStationDepartures(@Path("id") stationId: String): Single<Result<List<ApiSchedule>>>

    @GET("payment_methods")
    fun getPaymentMethods(): Single<Result<List<ApiPaymentMethod>>>

    @DELETE("payment_methods/{id}")
    fun deletePaymentMethod(@Path("id") paymentMethodId: String): Single<Result<Unit>>

    /**
     * The kinds of payment method the provider accepts.
     */
    @GET("payment_method_types")
    fun getPaymentMethodTypes(): Single<Result<List<ApiPaymentMethodType>>>

    /**
     * The StatusPage feed of unresolved incidents, at Environment.statusPageUrl.
     */
    @GET
    fun getIncidents(@Url statusPageUrl: String): Single<Result<StatusPageIncidentPage>>
}
