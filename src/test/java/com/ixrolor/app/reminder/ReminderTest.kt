package com.ixrolor.app.reminder

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Getters take fresh shadows on each use.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun scheduledReminderIsRearmedAfterATimeChangeAndFiresItsNotification() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        Dart.listen()
        // One minute ahead, so the reminder is still in the future when it is re-armed.
        val at = System.currentTimeMillis() + 60_000
        val put = mapOf("id" to "r1", "triggerAtMillis" to at, "title" to "Call Robin", "body" to "about the site", "actionType" to "alarm")
        assertEquals(Dart.Reply("ok", true), Dart.call(engine, "com.ixrolor.app/reminder", "put", put))
        // A reminder stored without a tone is listed with toneUri set to null.
        assertEquals(Dart.Reply("ok", listOf(put + ("toneUri" to null))), Dart.call(engine, "com.ixrolor.app/reminder", "all"))
        // The alarm is armed for exactly the requested time.
        assertEquals(at, alarms.peekNextScheduledAlarm()!!.triggerAtMs)

        // The system forgets the alarms (as after a reboot); a time change re-arms them from the store.
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancelAll()
        // setPackage makes this an explicit broadcast, delivered only to this app's receivers.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED).setPackage(app.packageName))
        // Idling the main looper runs the receiver, which re-arms the alarms before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(at, alarms.peekNextScheduledAlarm()!!.triggerAtMs)

        // AlarmManager delivers the armed alarm when it is due.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        shadowOf(Looper.getMainLooper()).idle()
        val posted = notifications.allNotifications.single()
        assertEquals("Call Robin", posted.extras.getString("android.title"))
        // An "alarm" actionType posts on the reminder alarm channel.
        assertEquals("ixrolor_reminder_alarm", posted.channelId)
        // Firing sends exactly one message to Dart: "fired" with the reminder id.
        assertEquals(listOf(Dart.Sent("com.ixrolor.app/reminder", "fired", mapOf("id" to "r1"))), Dart.sent.toList())

        // Once past, the record is pruned on the next re-arm.
        assertEquals(0, IxrolorReminderBridge.rearmAll(app, at + 1))
        assertEquals(Dart.Reply("ok", emptyList<Any>()), Dart.call(engine, "com.ixrolor.app/reminder", "all"))
    }

    @Test
    fun removeDisarmsAndBadCallsAreRefused() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        val at = System.currentTimeMillis() + 60_000
        // Only the id and trigger time are needed; title and body may be left out.
        Dart.call(engine, "com.ixrolor.app/reminder", "put", mapOf("id" to "r2", "triggerAtMillis" to at))
        assertEquals(Dart.Reply("ok", true), Dart.call(engine, "com.ixrolor.app/reminder", "remove", mapOf("id" to "r2")))
        // Removing a reminder also cancels its alarm.
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals(Dart.Reply("ok", emptyList<Any>()), Dart.call(engine, "com.ixrolor.app/reminder", "all"))
        // A blank id is refused, and so is a missing triggerAtMillis.
        assertEquals("BAD_ARGS", Dart.call(engine, "com.ixrolor.app/reminder", "put", mapOf("id" to " ", "triggerAtMillis" to at)).code)
        assertEquals("BAD_ARGS", Dart.call(engine, "com.ixrolor.app/reminder", "put", mapOf("id" to "r3")).code)
        // An unknown method answers notImplemented, not an error.
        assertEquals("notImplemented", Dart.call(engine, "com.ixrolor.app/reminder", "schedule").kind)
    }

    @Test
    fun alarmWithAToneGetsAChannelWithThatSound() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val tone = "content://media/internal/audio/media/7"
        // The broadcast goes straight to the receiver, as AlarmManager would deliver it.
        app.sendBroadcast(
            Intent(app, ReminderFiredReceiver::class.java).setAction(ReminderFiredReceiver.ACTION_FIRE)
                .putExtra("reminderId", "r4").putExtra("actionType", "alarm").putExtra("toneUri", tone)
        )
        shadowOf(Looper.getMainLooper()).idle()
        val posted = notifications.allNotifications.single()
        // Android fixes a channel's sound when the channel is created, so the tone must be on the
        // channel the notification was posted to.
        assertEquals(Uri.parse(tone), (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(posted.channelId).sound)
    }

    @Test
    fun pickToneAnswersWithTheTonePickedInTheSystemPicker() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val replies = mutableListOf<Any?>()
        // Records every answer in order, with error codes and notImplemented stored as strings.
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies += result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += errorCode }
            override fun notImplemented() { replies += "notImplemented" }
        }
        activity.flutterEngine!!.dartExecutor.call("com.ixrolor.app/alarm_tone", MethodCall("pickTone", mapOf("currentUri" to "")), result)
        shadowOf(Looper.getMainLooper()).idle()
        // pickTone opens the system ringtone picker and answers only when that activity returns.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        val tone = Uri.parse("content://media/internal/audio/media/9")
        // RESULT_OK with a picked URI answers a map whose "uri" is that URI as a string.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(tone.toString(), (replies.single() as Map<*, *>)["uri"])

        // A cancelled picker answers null.
        activity.flutterEngine!!.dartExecutor.call("com.ixrolor.app/alarm_tone", MethodCall("pickTone", null), result)
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling with no data gives a second reply of null.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(replies.size == 2 && replies[1] == null)
    }
}
