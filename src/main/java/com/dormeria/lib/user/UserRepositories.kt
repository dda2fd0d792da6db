package com.dormeria.lib.user

import android.content.SharedPreferences
import com.dormeria.api.models.ApiUser
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.orThrow
import com.dormeria.lib.local.storage.persistedString
import com.dormeria.utils.rx.SharedPreferenceListener
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import se.gustavkarlsson.koptional.Optional

/**
 * The session: the auth token the backend gave at sign-in, kept in SharedPreferences.
 */
class UserAuthRepository(sharedPreferences: SharedPreferences) {
    private val storedToken = sharedPreferences.persistedString(TOKEN_KEY)

    /** Null while signed out. */
    var token: String?
        get() = storedToken.value
        set(value) {
            storedToken.value = value
        }

    /** The token, then after each change (Absent while signed out). */
    val tokens: Observable<Optional<String>> = SharedPreferenceListener(sharedPreferences, TOKEN_KEY) { getString(it, null) }.values

    fun clear() {
        token = null
    }

    private companion object {
        const val TOKEN_KEY = "auth_token"
    }
}

class UserProfileRepository(private val iokiService: IokiService) {
    private val fetched = PublishSubject.create<ApiUser>()

    /** Each profile fetched from now on. */
    val users: Observable<ApiUser> = fetched

    /**
     * The signed-in user's profile, fresh from the backend; errors when it cannot be had.
     */
    fun getUser(): Single<ApiUser> = iokiService.getUser().map { it.orThrow() }.doOnSuccess(fetched::onNext)
}
