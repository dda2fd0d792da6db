// Stands in for the push-token registration with Firebase Cloud Messaging, which cannot be had here:
// no token is registered, so there is never a token error to reset.
package com.dormeria.plugins.fcm

class FcmTokenUpdater {
    fun resetTokenError() = Unit
}
