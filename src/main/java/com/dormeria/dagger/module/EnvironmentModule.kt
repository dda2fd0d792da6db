package com.dormeria.dagger.module

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import com.dormeria.R
import com.dormeria.dagger.IokiEnvironment
import com.dormeria.lib.environment.Environment
import dagger.Module
import dagger.Provides
import se.gustavkarlsson.koptional.Absent
import se.gustavkarlsson.koptional.Optional
import se.gustavkarlsson.koptional.optionalOf

/**
 * Reads the environment from its settings on every call: each is a string resource (the production
 * value) that an entry in [sharedPreferences] replaces (the start command and the tests write those).
 */
@Module
class EnvironmentModule(
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
) {
    @Provides
    fun provideEnvironment(): Environment {
        val name = setting(ENVIRONMENT_NAME, R.string.environment_name)
        return Environment(
            name = name,
            apiUrl = setting(API_BASE_URL, R.string.api_base_url),
            statusPageUrl = setting(STATUSPAGE_URL, R.string.statuspage_url),
            isProduction = name == context.getString(R.string.environment_name),
        )
    }

    @Provides
    @IokiEnvironment
    fun provideEnvironmentText(environment: Environment): Optional<String> =
        if (environment.isProduction) Absent else optionalOf(environment.name)

    private fun setting(key: String, @StringRes productionValue: Int): String =
        sharedPreferences.getString(key, null) ?: context.getString(productionValue)

    companion object {
        /** The settings' keys in the app's SharedPreferences. */
        const val ENVIRONMENT_NAME = "environment_name"
        const val API_BASE_URL = "api_base_url"
        const val STATUSPAGE_URL = "statuspage_url"
    }
}
