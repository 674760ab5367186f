/*
 * Turns incoming push messages that carry a notification payload into a system notification that
 * opens AppflowActivity when tapped, and reports refreshed push tokens. A message must pass a
 * config switch and, on Android 13+, the notification permission check before the notification is
 * built. On Android 8+ its channel is created just before posting. Every notification uses one
 * fixed id, so a newer message replaces the one already shown.
 */
package com.lordedex.massiv.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.AppLogger
import app.util.PermissionHelper

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.AppflowActivity

/** FirebaseMessagingService that receives messages and uses them to create notifications. */
class LordedexMessagingService : FirebaseMessagingService() {

    /**
     * Below API 33 posting needs no runtime permission, so this returns true without asking
     * PermissionHelper.
     */
    private fun canPostNotifications() =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            PermissionHelper.hasNotificationPermission(this)

    // region Firebase Callbacks

    /** Entry point for displaying incoming notifications. */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (!AppConfig.enablePushNotifications() || !canPostNotifications()) {
            return
        }
        // Data-only messages have a null notification and produce nothing.
        remoteMessage.notification?.let { notification ->
            val appPendingIntent = PendingIntent.getActivity(
                this,
                REQUEST_CODE,
                Intent(this, AppflowActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            // Small icon, title, text, priority and content intent
            val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(appPendingIntent)
            // Notification channels exist only from Android O, and on those versions a
            // notification posted to a channel that was never created is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = PUSH_NOTIFICATION_CHANNEL_NAME
                val channel = NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = PUSH_NOTIFICATION_CHANNEL_DESCRIPTION
                val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // Creating a channel whose id already exists adds no duplicate, so repeating this
                // on every message keeps working.
                manager.createNotificationChannel(channel)
            }
            val notificationManager = NotificationManagerCompat.from(this)
            // The same id with no tag makes each post replace the previous notification rather
            // than stack.
            notificationManager.notify(PUSH_NOTIFICATION_ID, notificationBuilder.build())
        }
    }

    /** When the token is refreshed, report it while a customer is logged in. */
    override fun onNewToken(token: String) {
        try {
            super.onNewToken(token)
            if (AppConfig.enableSendPushNotificationToken() && Lordedex.getInstance().isCustomerLoggedIn()) {
                AnalyticsTracker2.trackPushToken(token)
            }
        } catch (e: IllegalStateException) {
            // Only the exception message is logged; the token is then not reported.
            AppLogger.logGcmTag(e.message)
        }
    }

    // endregion

    // region Constants

    private companion object {

        /**
         * With FLAG_UPDATE_CURRENT, this shared request code makes every message reuse and update
         * one PendingIntent.
         */
        const val REQUEST_CODE = 1
        const val CHANNEL_ID = "LordedexNotificationChannel"
        const val PUSH_NOTIFICATION_CHANNEL_NAME = "General"
        const val PUSH_NOTIFICATION_CHANNEL_DESCRIPTION = "Communication"
        const val PUSH_NOTIFICATION_ID = 1234
    }

    // endregion
}
