package com.ixrolor.app.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Re-arms the saved alarms after a boot, an app update, or a clock,
 * time-zone or locale change. Any other action is ignored.
 */
class AlarmRearmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        // Anything outside the listed actions is refused so a stray broadcast cannot trigger a
        // re-arm.
        if (action !in ACTIONS) {
            Log.w(TAG, "ignoring unexpected action $action")
            return
        }
        // The current time is passed in so every alarm is judged against one instant.
        val count = IxrolorReminderBridge.rearmAll(context, System.currentTimeMillis())
        Log.i(TAG, "re-armed $count alarm(s) after $action")
    }

    companion object {
        private const val TAG = "IxrolorAlarmRearm"

        val ACTIONS: Set<String> = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_LOCKED_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_LOCALE_CHANGED
        )
    }
}
