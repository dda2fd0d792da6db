/*
 * Writes to the Android log and drops messages below minimumSeverity. Every path ends in log,
 * which appends the throwable's stack trace after a newline. The lambda variants test the level
 * first, so a dropped message is never built.
 */
package com.dormeria.lib.logger

import android.util.Log

/**
 * Declared from least to most severe, which is the order isLoggable compares by.
 */
enum class Severity(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
}

/** Writes to the Android log; the tag is the simple class name of the tag object. */
object Logger {
    /** Messages below this severity are dropped. */
    var minimumSeverity: Severity = Severity.INFO

    fun isLoggable(severity: Severity): Boolean = severity >= minimumSeverity

    fun logWarn(tag: Any, message: String, throwable: Throwable?) = log(Severity.WARN, tag, message, throwable)

    fun logError(tag: Any, message: String, throwable: Throwable?) = log(Severity.ERROR, tag, message, throwable)

    fun logError(tag: Any, throwable: Throwable? = null, message: () -> String) {
        if (isLoggable(Severity.ERROR)) log(Severity.ERROR, tag, message(), throwable)
    }

    fun log(severity: Severity, tag: Any, message: String, throwable: Throwable?) {
        if (!isLoggable(severity)) return
        val text = if (throwable == null) message else message + '\n' + Log.getStackTraceString(throwable)
        Log.println(severity.priority, tagOf(tag), text)
    }

    /**
     * A tag that is not a String uses the class's simple name, or for an anonymous class the name
     * after the last dot, such as "Outer$1"; at most 23 characters are kept.
     */
    private fun tagOf(tag: Any): String = when (tag) {
        is String -> tag
        else -> tag.javaClass.simpleName.ifEmpty { tag.javaClass.name.substringAfterLast('.') }
    }.take(23)
}

private const val TAG = "Dormeria"

fun logError(throwable: Throwable) = Logger.log(Severity.ERROR, TAG, throwable.message ?: "error", throwable)

fun logWarn(throwable: Throwable) = Logger.log(Severity.WARN, TAG, throwable.message ?: "warning", throwable)

fun logWarn(message: () -> String) {
    if (Logger.isLoggable(Severity.WARN)) Logger.log(Severity.WARN, TAG, message(), null)
}
