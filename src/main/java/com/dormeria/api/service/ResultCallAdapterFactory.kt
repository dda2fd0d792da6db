package com.dormeria.api.service

import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Turns every `Single<Result<T>>` method into a call that runs on the io scheduler and maps its
 * outcome to a [Result]: 2xx to Success (an empty body to Success(Unit) for `Result<Unit>`, else
 * Success(null)); an HTTP error to Error.Api with the body's errors, intercepted when [ApiEvents]
 * took it; an IOException to Error.Connectivity; anything else to Error.Generic.
 */
class ResultCallAdapterFactory(moshi: Moshi, private val apiEvents: ApiEvents) : CallAdapter.Factory() {
    private val errorBodyAdapter = moshi.adapter(ApiErrorBody::class.java)

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Single::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != Result::class.java) return null
        val dataType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any, Single<Result<Any?>>> {
            override fun responseType(): Type = dataType

            override fun adapt(call: Call<Any>): Single<Result<Any?>> =
                Single.fromCallable { execute(call.clone(), dataType == Unit::class.java) }
                    .subscribeOn(Schedulers.io())
        }
    }

    private fun execute(call: Call<Any>, isUnit: Boolean): Result<Any?> = try {
        val response = call.execute()
        if (response.isSuccessful) {
            Result.Success(response.body() ?: if (isUnit) Unit else null)
        } else {
            val errors = try {
                response.errorBody()?.source()?.let(errorBodyAdapter::fromJson)?.errors
            } catch (e: Exception) {
                null
            } ?: emptyList()
            Result.Error.Api(response.code(), apiEvents.intercept(response.code(), errors), errors)
        }
    } catch (e: IOException) {
        if (e is JsonEncodingException) Result.Error.Generic(e) else Result.Error.Connectivity(e)
    } catch (e: Exception) {
        Result.Error.Generic(e)
    }
}
