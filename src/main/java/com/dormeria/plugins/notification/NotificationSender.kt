/*
 * Posts a notification on a single channel id and creates that channel on API 26 and above before
 * each post. The TextRef overload resolves both texts with the held context first.
 */
package com.dormeria.plugins.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dormeria.R
import com.dormeria.textref.TextRef

/**
 * Shows notifications in the system's notification area, on the app's one channel.
 */
class NotificationSender(private val context: Context) {
    fun send(title: CharSequence, text: CharSequence) {
        // Channels exist only from API 26. Creating a channel that already exists with the same
        // values does nothing, so this runs on every send.
        if (Build.VERSION.SDK_INT >= 26) {
            val name = context.getString(R.string.notification_channel_name)
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_ioki_logo)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build()
        // The id is the text's hash, so a second notification with the same text replaces the
        // first rather than appearing beside it.
        NotificationManagerCompat.from(context).notify(text.hashCode(), notification)
    }

    fun send(title: TextRef, text: TextRef) = send(title.resolve(context), text.resolve(context))

    private companion object {
        const val CHANNEL_ID = "rides"
    }
}
