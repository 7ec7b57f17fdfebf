package com.ixrolor.app.contacts

import android.content.Context
import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Platform bridge — call + SMS accessors; skeleton.
 *
 * The channels and method surface are registered, but no call-log or SMS
 * provider is read yet: every read answers with an empty list.
 *
 * Channels: `com.ixrolor.app/call_log` and `com.ixrolor.app/sms`, each with its own
 * MethodChannel and handler.
 */
object CallMessageBridge {
    private const val TAG = "CallMessageBridge"
    private const val CALL_LOG_CHANNEL = "com.ixrolor.app/call_log"
    private const val SMS_CHANNEL = "com.ixrolor.app/sms"

    /** Default rows returned when the caller omits `limit`. */
    private const val DEFAULT_ROWS = 100

    /** Sanity ceiling on rows returned over the wire; never return the whole log. */
    private const val MAX_ROWS = 500

    /**
     * Wire both MethodChannels onto [flutterEngine] and start answering.
     */
    fun register(flutterEngine: FlutterEngine, context: Context) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CALL_LOG_CHANNEL)
            .setMethodCallHandler { call, result ->
                if (call.method != "recentMissedCalls") {
                    // Any other method name is reported as not implemented, so the Dart side gets
                    // MissingPluginException, not an empty list.
                    result.notImplemented()
                    return@setMethodCallHandler
                }
                try {
                    // argument<Number> accepts either an Int or a Long from Dart before narrowing.
                    // For example, 0 becomes 100, 2000 becomes 500 and 250 stays 250.
                    result.success(readRecentCalls(context, clampLimit(call.argument<Number>("limit")?.toInt())))
                } catch (t: Throwable) {
                    Log.e(TAG, "recentMissedCalls failed — returning empty", t)
                    // A failure answers with an empty list rather than result.error. Dart sees the
                    // same shape on success and failure, and the cause only appears in the log.
                    result.success(emptyList<Map<String, Any?>>())
                }
            }
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, SMS_CHANNEL)
            .setMethodCallHandler { call, result ->
                if (call.method != "recentMessages") {
                    result.notImplemented()
                    return@setMethodCallHandler
                }
                try {
                    result.success(readRecentMessages(context, clampLimit(call.argument<Number>("limit")?.toInt())))
                } catch (t: Throwable) {
                    Log.e(TAG, "recentMessages failed — returning empty", t)
                    result.success(emptyList<Map<String, Any?>>())
                }
            }
        Log.i(TAG, "registered ($CALL_LOG_CHANNEL, $SMS_CHANNEL)")
    }

    /**
     * Clamp the requested read window to a sane ceiling.
     *
     * A `null`, zero or negative request falls back to [DEFAULT_ROWS]; anything
     * above [MAX_ROWS] clamps to that hard cap.
     */
    private fun clampLimit(requested: Int?): Int {
        // A missing "limit" takes the default; zero and negatives are caught on the next line.
        val n = requested ?: DEFAULT_ROWS
        if (n < 1) return DEFAULT_ROWS
        if (n > MAX_ROWS) return MAX_ROWS
        return n
    }

    /** Recent calls, at most [limit] rows. Not wired yet: always empty. */
    private fun readRecentCalls(context: Context, limit: Int): List<Map<String, Any?>> {
        return emptyList()
    }

    /** Recent messages, at most [limit] rows. Not wired yet: always empty. */
    private fun readRecentMessages(context: Context, limit: Int): List<Map<String, Any?>> {
        return emptyList()
    }
}
