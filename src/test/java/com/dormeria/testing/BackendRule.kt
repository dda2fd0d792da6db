package com.dormeria.testing

import com.dormeria.BaseComponent
import com.dormeria.dagger.module.EnvironmentModule
import com.dormeria.stubs.backend.BackendStandIn
import org.junit.rules.ExternalResource

/**
 * Starts the backend stand-in, points the app's settings at it and, with [signedInUserId], signs
 * that seeded user in (stores the account's token). Use it as a @Rule in a Robolectric test: the
 * Application exists before it runs.
 */
class BackendRule(private val signedInUserId: String? = ERIKA) : ExternalResource() {
    lateinit var backend: BackendStandIn
        private set

    val state get() = backend.state

    override fun before() {
        backend = BackendStandIn()
        val base = BaseComponent.getInstance()
        base.sharedPreferences().edit()
            .putString(EnvironmentModule.ENVIRONMENT_NAME, "Stand-in")
            .putString(EnvironmentModule.API_BASE_URL, backend.apiUrl)
            .putString(EnvironmentModule.STATUSPAGE_URL, backend.statusPageUrl)
            .commit()
        base.userAuthRepository().token = signedInUserId?.let { state.account(it).token }
    }

    override fun after() = backend.stop()

    companion object {
        /** Registered, terms accepted, a future, a finished and a cancelled ride. */
        const val ERIKA = "user-erika"

        /** Registered, with a ride in progress that ends at a station. */
        const val MAX = "user-max"

        /** Signed in by phone, never signed up. */
        const val NEW_USER = "user-new"
    }
}
