/*
 * Turns a reminder fire broadcast into a posted notification and then tells Dart about it.
 * onReceive checks the action, reads the extras with fallbacks, calls postNotification and
 * afterwards IxrolorReminderBridge.pushFireToDart with the id. postNotification picks a channel
 * from the action type and tone, and builds a tap intent that opens MainActivity on the reminder's
 * deep link. It posts with an id taken from the reminder id's hash. A failed post is only logged,
 * so Dart is told of the fire either way.
 */
package com.ixrolor.app.reminder

import com.ixrolor.app.MainActivity
import com.ixrolor.app.R

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat

/**
 * Receives the reminder fire broadcast ([ACTION_FIRE]).
 *
 * Posts the notification natively, then passes the reminder id to Dart via
 * [IxrolorReminderBridge.pushFireToDart].
 *
 * Tapping the notification opens MainActivity with the deep link
 * `ixrolor://reminder/{id}`.
 */
class ReminderFiredReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_FIRE) {
            Log.w(TAG, "onReceive: ignored intent action=${intent.action}")
            return
        }
        // Missing extras fall back to defaults, so an intent carrying only the action still posts
        // a notification titled Reminder with an empty body.
        val id = intent.getStringExtra(EXTRA_REMINDER_ID) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "Reminder"
        val body = intent.getStringExtra(EXTRA_BODY) ?: ""
        // Only "alarm" is treated specially; any other value, including this "generic" default,
        // gets the default channel and the reminder category.
        val actionType = intent.getStringExtra(EXTRA_ACTION_TYPE) ?: "generic"
        val toneUri = intent.getStringExtra(EXTRA_TONE_URI)
        Log.i(TAG, "onReceive id=$id actionType=$actionType")

        postNotification(context, id, title, body, actionType, toneUri)
        IxrolorReminderBridge.pushFireToDart(id)
    }

    @Suppress("DEPRECATION")
    private fun postNotification(
        context: Context,
        reminderId: String,
        title: String,
        body: String,
        actionType: String,
        toneUri: String?,
    ) {
        // Alarm with a tone uses the channel returned for that tone, alarm without one uses the
        // fixed alarm channel, and everything else uses the default channel.
        val channelId = if (actionType == "alarm" && !toneUri.isNullOrEmpty()) {
            IxrolorReminderBridge.channelForAlarmTone(context, toneUri)
        } else if (actionType == "alarm") {
            "ixrolor_reminder_alarm"
        } else {
            "ixrolor_reminder_default"
        }

        val openIntent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("ixrolor://reminder/${reminderId}")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Name the component explicitly so the tap always opens our Activity.
            component = ComponentName(context, MainActivity::class.java)
        }
        // FLAG_UPDATE_CURRENT lets a repeat fire refresh the extras of the existing PendingIntent,
        // and FLAG_IMMUTABLE stops the intent from being altered by whoever holds it.
        val piFlags =
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // The request code is the id's hash, so each reminder gets its own PendingIntent; ids with
        // equal hashes share one.
        val contentIntent = PendingIntent.getActivity(
            context,
            reminderId.hashCode(),
            openIntent,
            piFlags,
        )

        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .apply {
                // Alarm reminders get the alarm category, max priority and,
                // if one was picked, their own tone.
                if (actionType == "alarm") {
                    setCategory(NotificationCompat.CATEGORY_ALARM)
                    setPriority(NotificationCompat.PRIORITY_MAX)
                    // On Android 8 and later the channel's sound is what plays, so there the
                    // per-tone channel chosen above carries the tone; setSound matters on older
                    // versions.
                    if (!toneUri.isNullOrEmpty()) {
                        try {
                            // If parsing or setting the sound throws, the notification is still
                            // built and keeps the channel's sound.
                            val uri = Uri.parse(toneUri)
                            setSound(uri)
                        } catch (t: Throwable) {
                            Log.w(TAG, "setSound(toneUri) failed, default tone: ${t.message}")
                        }
                    }
                } else {
                    setCategory(NotificationCompat.CATEGORY_REMINDER)
                }
            }

        // Use the reminder id's hash as the notification id so a repeat fire
        // for the same reminder replaces the existing notification.
        val notificationId = reminderId.hashCode()
        try {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(notificationId, builder.build())
            Log.i(TAG, "postNotification id=$reminderId notifId=$notificationId channel=$channelId")
        } catch (t: Throwable) {
            // Posting can fail, e.g. when the notification permission is denied.
            Log.w(TAG, "postNotification failed (permission denied?): ${t.message}")
        }
    }

    companion object {
        private const val TAG = "ReminderFiredReceiver"

        /**
         * onReceive acts only on this exact action, and whatever schedules the broadcast must use
         * these extra keys for the values to be read.
         */
        const val ACTION_FIRE = "com.ixrolor.app.reminder.FIRE"
        const val EXTRA_REMINDER_ID = "reminderId"
        const val EXTRA_TITLE = "title"
        const val EXTRA_BODY = "body"
        const val EXTRA_ACTION_TYPE = "actionType"
        const val EXTRA_TONE_URI = "toneUri"
    }
}
