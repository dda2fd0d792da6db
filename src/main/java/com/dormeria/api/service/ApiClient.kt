package com.dormeria.api.service

import com.dormeria.BuildConfig
import com.dormeria.lib.user.UserAuthRepository
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Names the app version on every request and the session on those to the API; publishes the
 * server's Date; forgets the session the API no longer knows (HTTP 401).
 */
class ApiInterceptor(
    private val apiUrl: String,
    private val userAuthRepository: UserAuthRepository,
    private val apiEvents: ApiEvents,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().header("X-Client-Version", BuildConfig.VERSION_NAME)
        val token = userAuthRepository.token?.takeIf { chain.request().url.toString().startsWith(apiUrl) }
        token?.let { request.header("Authorization", "Bearer $it") }
        val response = chain.proceed(request.build())
        response.headers.getDate("Date")?.let { apiEvents.publishServerDate(it.toInstant()) }
        if (response.code == 401 && token != null) userAuthRepository.clear()
        return response
    }
}

/**
 * The backend at [apiUrl]: Retrofit over OkHttp with [ApiInterceptor], [ResultCallAdapterFactory]
 * and the app's Moshi.
 */
fun createIokiService(apiUrl: String, userAuthRepository: UserAuthRepository, apiEvents: ApiEvents, moshi: Moshi): IokiService =
    Retrofit.Builder()
        .baseUrl(apiUrl)
        .client(OkHttpClient.Builder().addInterceptor(ApiInterceptor(apiUrl, userAuthRepository, apiEvents)).build())
        .addCallAdapterFactory(ResultCallAdapterFactory(moshi, apiEvents))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(IokiService::class.java)
