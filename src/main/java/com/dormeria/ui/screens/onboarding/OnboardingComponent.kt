/*
 * Gives access to the app-wide OnboardingComponent through a lateinit companion property, which
 * throws if it is read before being assigned. JvmName keeps the property's getter from clashing
 * with getInstance() on the JVM. OnboardingDone delegates to a SharedPreferences boolean stored
 * under "onboarding_done", which defaults to false.
 */
package com.dormeria.ui.screens.onboarding

import android.content.SharedPreferences
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.lib.local.storage.persistedBoolean
import javax.inject.Inject

interface OnboardingComponent {
    /** True once the user went through the onboarding. */
    fun onboardingPersistedValue(): PersistedValue<Boolean>

    companion object {
        @get:JvmName("instanceProperty")
        lateinit var instance: OnboardingComponent

        fun getInstance(): OnboardingComponent = instance
    }
}

class OnboardingDone @Inject constructor(sharedPreferences: SharedPreferences) :
    PersistedValue<Boolean> by sharedPreferences.persistedBoolean("onboarding_done", false)
