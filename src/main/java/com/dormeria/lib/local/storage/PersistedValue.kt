package com.dormeria.lib.local.storage

import android.content.SharedPreferences

/**
 * A value kept in SharedPreferences: reading gives the stored value, writing stores it.
 */
interface PersistedValue<T> {
    var value: T
}

fun SharedPreferences.persistedBoolean(key: String, defaultValue: Boolean): PersistedValue<Boolean> =
    persisted({ getBoolean(key, defaultValue) }) { edit().putBoolean(key, it).apply() }

/**
 * Null while nothing is stored; writing null removes it.
 */
fun SharedPreferences.persistedString(key: String): PersistedValue<String?> =
    persisted({ getString(key, null) }) { edit().putString(key, it).apply() }

private fun <T> persisted(read: () -> T, write: (T) -> Unit) = object : PersistedValue<T> {
    override var value: T
        get() = read()
        set(value) = write(value)
}
