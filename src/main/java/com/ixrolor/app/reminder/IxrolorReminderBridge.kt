package com.ixrolor.app.reminder

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Schedules reminders for Dart on [MethodChannel] `com.ixrolor.app/reminder`: `put` saves an
 * [AlarmRecord] in [AlarmStore] and arms it, `remove` drops and disarms one, `all` lists them.
 * Armed alarms deliver [ReminderFiredReceiver.ACTION_FIRE]; [AlarmRearmReceiver] re-arms them.
 */
object IxrolorReminderBridge {
    private const val TAG = "IxrolorReminderBridge"
    private const val CHANNEL = "com.ixrolor.app/reminder"
    private const val CHANNEL_ALARM = "ixrolor_reminder_alarm"
    private const val CHANNEL_DEFAULT = "ixrolor_reminder_default"

    /** The channel of the engine that registered last; null while no engine is attached. */
    @Volatile
    private var channel: MethodChannel? = null

    fun register(flutterEngine: FlutterEngine, context: Context) {
        // The handler and the alarm calls capture app, not the given context, so they keep no
        // reference to the activity that registered the engine.
        val app = context.applicationContext
        // Channels are created before any alarm can post on them. createNotificationChannel on an
        // existing id leaves its sound and importance as they were.
        ensureChannels(app)
        val ch = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        ch.setMethodCallHandler { call, result ->
            try {
                when (call.method) {
                    "put" -> {
                        val id = call.argument<String>("id")
                        // Read as Number because the Flutter codec sends small Dart ints as
                        // Integer and large ones as Long.
                        val at = call.argument<Number>("triggerAtMillis")?.toLong()
                        // A blank id is refused because its hash becomes the alarm's request code.
                        // Without a time there is nothing to arm.
                        if (id.isNullOrBlank() || at == null) {
                            result.error("BAD_ARGS", "A reminder needs an id and triggerAtMillis.", null)
                            return@setMethodCallHandler
                        }
                        val rec = AlarmRecord(
                            id = id,
                            triggerAtMillis = at,
                            title = call.argument<String>("title") ?: "",
                            body = call.argument<String>("body") ?: "",
                            actionType = call.argument<String>("actionType") ?: "generic",
                            toneUri = call.argument<String>("toneUri")?.takeIf { it.isNotBlank() },
                        )
                        // The record is stored before it is armed so that rearmAll can find it.
                        // Putting the same id again replaces the pending alarm, because the
                        // PendingIntent matches and FLAG_UPDATE_CURRENT swaps in the new extras.
                        AlarmStore.put(app, rec)
                        arm(app, rec)
                        result.success(true)
                    }
                    "remove" -> {
                        val id = call.argument<String>("id")
                        if (id.isNullOrBlank()) {
                            result.error("BAD_ARGS", "remove needs an id.", null)
                            return@setMethodCallHandler
                        }
                        // disarm needs only the id. Intents are matched without their extras, so a
                        // PendingIntent built without the record still cancels the armed one.
                        AlarmStore.remove(app, id)
                        disarm(app, id)
                        result.success(true)
                    }
                    "all" -> result.success(AlarmStore.all(app).map {
                        mapOf(
                            "id" to it.id,
                            "triggerAtMillis" to it.triggerAtMillis,
                            "title" to it.title,
                            "body" to it.body,
                            "actionType" to it.actionType,
                            "toneUri" to it.toneUri,
                        )
                    })
                    else -> result.notImplemented()
                }
            } catch (t: Throwable) {
                // Every failure, including one from AlarmStore or AlarmManager, still answers Dart
                // exactly once.
                Log.e(TAG, "${call.method} failed", t)
                result.error("REMINDER_FAILED", t.message, null)
            }
        }
        // The channel is published only after its handler is set. The engine that registered last
        // receives fired events.
        channel = ch
        Log.i(TAG, "registered on $CHANNEL")
    }

    /** Drops records due before [nowMs], arms every other one and returns how many were armed. */
    fun rearmAll(context: Context, nowMs: Long): Int {
        ensureChannels(context)
        // Records already due are pruned and not re-armed. An RTC alarm set in the past would fire
        // at once.
        AlarmStore.pruneBefore(context, nowMs)
        val recs = AlarmStore.all(context)
        recs.forEach { arm(context, it) }
        return recs.size
    }

    /** Tells Dart that reminder [id] fired; nothing happens while no engine is attached. */
    fun pushFireToDart(id: String) {
        // The volatile is read once so that the null check and the call use the same channel.
        val ch = channel
        if (ch == null) {
            Log.i(TAG, "fired $id with no engine attached")
            return
        }
        try {
            ch.invokeMethod("fired", mapOf("id" to id))
        } catch (t: Throwable) {
            // The alarm has already fired, so a failed call is only logged.
            Log.w(TAG, "could not tell Dart about $id: ${t.message}")
        }
    }

    /**
     * A notification channel that plays [toneUri]. A channel's sound is fixed once it exists, so
     * each tone gets a channel of its own, named after the tone.
     */
    fun channelForAlarmTone(context: Context, toneUri: String): String {
        // Example: a hash of 255 gives "ixrolor_reminder_alarm_ff". A negative hash gives eight
        // hex digits, such as "ffffffff" for -1.
        val id = "${CHANNEL_ALARM}_${Integer.toHexString(toneUri.hashCode())}"
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel(id) == null) {
            nm.createNotificationChannel(alarmChannel(id, Uri.parse(toneUri)))
        }
        return id
    }

    private fun ensureChannels(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            alarmChannel(CHANNEL_ALARM, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        )
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_DEFAULT, "Reminders", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    /**
     * USAGE_ALARM makes the sound follow the alarm volume rather than the notification volume.
     */
    private fun alarmChannel(id: String, sound: Uri?): NotificationChannel =
        NotificationChannel(id, "Alarms", NotificationManager.IMPORTANCE_HIGH).apply {
            setSound(
                sound,
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build(),
            )
        }

    /** The broadcast an alarm delivers; the request code is the id's hash, as for the notification. */
    private fun fireIntent(context: Context, id: String, rec: AlarmRecord?): PendingIntent {
        val intent = Intent(context, ReminderFiredReceiver::class.java)
            .setAction(ReminderFiredReceiver.ACTION_FIRE)
            .putExtra(ReminderFiredReceiver.EXTRA_REMINDER_ID, id)
        if (rec != null) {
            intent.putExtra(ReminderFiredReceiver.EXTRA_TITLE, rec.title)
                .putExtra(ReminderFiredReceiver.EXTRA_BODY, rec.body)
                .putExtra(ReminderFiredReceiver.EXTRA_ACTION_TYPE, rec.actionType)
                .putExtra(ReminderFiredReceiver.EXTRA_TONE_URI, rec.toneUri)
        }
        // FLAG_IMMUTABLE is required from Android 12 on. The request code must stay id.hashCode()
        // so that disarm finds the same PendingIntent.
        return PendingIntent.getBroadcast(
            context,
            id.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private fun arm(context: Context, rec: AlarmRecord) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = fireIntent(context, rec.id, rec)
        // Without the exact-alarm grant (Android 12 and up) the alarm may come a little late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) {
            // AllowWhileIdle lets the alarm fire while the device is in Doze.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, rec.triggerAtMillis, pi)
        } else {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, rec.triggerAtMillis, pi)
        }
    }

    private fun disarm(context: Context, id: String) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = fireIntent(context, id, null)
        // Removes the alarm, then voids the PendingIntent itself so that a stale copy cannot send.
        am.cancel(pi)
        pi.cancel()
    }
}
