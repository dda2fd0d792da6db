package com.dormeria.plugins.fcm

/**
 * Registers the push token with the backend. There is no Firebase here, so it only keeps whether the
 * last registration failed.
 */
class FcmTokenUpdater {
    var hasTokenError = false
        private set

    fun resetTokenError() {
        hasTokenError = false
    }
}
