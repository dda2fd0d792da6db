package com.dormeria.api.service

import com.dormeria.R
import com.dormeria.lib.logger.Logger
import com.dormeria.textref.TextRef
import java.io.IOException

/**
 * The outcome of one backend call. IokiService's Singles never error: every failure is an [Error].
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    sealed class Error : Result<Nothing>() {
        /**
         * The backend answered with an HTTP error. [intercepted] is true when an app-wide handler
         * (see [ApiEvents]) already took care of it, so the caller stays silent.
         */
        data class Api(
            val httpStatusCode: Int,
            val intercepted: Boolean,
            val errors: List<ApiError>,
        ) : Error()

        data class Connectivity(val error: IOException) : Error()

        data class Generic(val error: Throwable) : Error()
    }

    fun <R> map(mapper: (T) -> R): Result<R> = when (this) {
        is Success -> Success(mapper(data))
        is Error -> this
    }
}

/**
 * The data of a success; any error is thrown.
 */
fun <T> Result<T>.orThrow(): T = when (this) {
    is Result.Success -> data
    is Result.Error.Api -> throw IllegalStateException("HTTP $httpStatusCode $errors")
    is Result.Error.Connectivity -> throw error
    is Result.Error.Generic -> throw error
}

/** The text to show: the backend's message, else no connection or a generic error; null when an app-wide handler took care of it. */
val Result.Error.message: TextRef?
    get() = when {
        this is Result.Error.Api && intercepted -> null
        this is Result.Error.Connectivity -> TextRef.stringRes(R.string.common_no_connection)
        else -> (this as? Result.Error.Api)?.errors?.firstNotNullOfOrNull { it.message }?.let { TextRef.string(it) }
            ?: TextRef.stringRes(R.string.common_error_generic)
    }

/**
 * One entry of an error answer's body: `{"errors": [{"code": "...", "message": "..."}]}`.
 */
data class ApiError(
    val code: String?,
    val message: String?,
)

internal data class ApiErrorBody(
    val errors: List<ApiError>,
)

fun logApiError(error: Result.Error.Api, message: () -> String) {
    Logger.logError(tag = "IokiService") { "${message()}: HTTP ${error.httpStatusCode} ${error.errors}" }
}
