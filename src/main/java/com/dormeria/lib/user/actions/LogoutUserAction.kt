package com.dormeria.lib.user.actions

import com.dormeria.api.service.ApiEvents
import com.dormeria.api.service.IokiService
import com.dormeria.lib.user.UserAuthRepository
import javax.inject.Inject

/**
 * Ends the session at the backend, then here (whatever the backend answered), and tells the app.
 */
class LogoutUserAction @Inject constructor(
    private val iokiService: IokiService,
    private val userAuthRepository: UserAuthRepository,
    private val apiEvents: ApiEvents,
) {
    operator fun invoke() {
        iokiService.logout().subscribe { _ ->
            userAuthRepository.clear()
            apiEvents.publishLoggedOut()
        }
    }
}
