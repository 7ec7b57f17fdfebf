package com.ixrolor.app.widgets

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receiver for the widget-pin callback broadcast.
 *
 * Each callback that carries a provider extra and a valid widget id increments
 * a per-provider confirmed-pin count stored in [PREFS].
 */
class IxrolorPinResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Only the pin callback action is counted; anything else is logged and dropped.
            if (intent.action != ACTION_PIN_RESULT) {
                Log.w(TAG, "Ignoring unknown action: ${intent.action}")
                return
            }
            // A missing extra becomes empty, so both cases are rejected by the check below.
            val provider = intent.getStringExtra(EXTRA_PROVIDER).orEmpty()
            if (provider.isEmpty()) {
                Log.w(TAG, "Pin result with no provider extra — ignoring")
                return
            }

            // Only a valid widget id counts as a placement.
            val confirmedId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID,
            )
            if (confirmedId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Log.w(TAG, "Pin result for $provider had no valid widget id — not counting")
                return
            }

            // Counts for every provider share this one prefs file, keyed by confirmedKey.
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val key = confirmedKey(provider)
            // Accumulate a count of confirmed pins rather than a one-per-provider flag.
            val next = prefs.getInt(key, 0) + 1
            // apply() writes asynchronously; two callbacks racing here can both read the same
            // value and lose one increment.
            prefs.edit().putInt(key, next).apply()
            Log.i(TAG, "Confirmed pin for $provider (id=$confirmedId) — confirmed total=$next")
        } catch (t: Throwable) {
            Log.e(TAG, "Pin result handling failed: ${t.message}", t)
        }
    }

    companion object {
        /** Callback PendingIntent action. */
        const val ACTION_PIN_RESULT = "com.ixrolor.app.widgets.PIN_RESULT"

        /** Intent extra carrying the widget provider. */
        const val EXTRA_PROVIDER = "ixrolor.pin.provider"

        const val PREFS = "IxrolorWidgetPinState"

        /**
         * Example: provider "a.B" is stored under "confirmed.a.B".
         */
        fun confirmedKey(provider: String): String = "confirmed.$provider"

        /** Read the count of confirmed pins for [provider]; 0 if the read fails. */
        fun confirmedCount(context: Context, provider: String): Int {
            return try {
                val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                prefs.getInt(confirmedKey(provider), 0)
            } catch (t: Throwable) {
                Log.e(TAG, "confirmedCount read failed: ${t.message}", t)
                0
            }
        }

        private const val TAG = "[IxrolorHomeWidget]"
    }
}
