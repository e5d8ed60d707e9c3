// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.message.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/** The SDK's two notification channels, made on first use (Android 8 and later). */
object UPushNotificationChannel {
    @JvmStatic
    fun getDefaultMode(context: Context?): NotificationChannel? =
        channel(context, "upush_default", NotificationManager.IMPORTANCE_DEFAULT)

    @JvmStatic
    fun getSilenceMode(context: Context?): NotificationChannel? =
        channel(context, "upush_silence", NotificationManager.IMPORTANCE_LOW)

    private fun channel(context: Context?, id: String, importance: Int): NotificationChannel? {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        val manager = context.getSystemService(NotificationManager::class.java)!!
        return manager.getNotificationChannel(id)
            ?: NotificationChannel(id, id, importance).also { manager.createNotificationChannel(it) }
    }
}
