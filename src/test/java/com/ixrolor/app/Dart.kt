package com.ixrolor.app

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side of the platform channels for the tests and the start command. */
object Dart {
    /** An answer from Android: `ok` with [value], `error` with code, message and details, or `notImplemented`. */
    data class Reply(val kind: String, val value: Any? = null, val code: String? = null, val message: String? = null)

    /** What Android sent to Dart: an invokeMethod, or an event ("event", "error", "endOfStream"). */
    data class Sent(val channel: String, val method: String, val arguments: Any?)

    /**
     * Cleared by listen(); holds every message Android sent to Dart, in the order they arrived.
     */
    val sent = java.util.Collections.synchronizedList(mutableListOf<Sent>())
    var onSent: (Sent) -> Unit = {}

    fun listen() {
        sent.clear()
        // Everything Android sends toward Dart lands here rather than in a Dart isolate.
        DartExecutor.dartSide = DartExecutor.DartSide { _, channel, message, reply ->
            val s = Sent(channel, message.method, message.arguments)
            sent += s
            onSent(s)
            // Messages that expect an answer get null back, so the Android side's reply completes
            // instead of waiting.
            reply?.success(null)
        }
    }

    /** Calls [method] on [channel] of [engine] and runs the main looper until the answer comes. */
    fun call(engine: FlutterEngine, channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 20_000): Reply {
        var reply: Reply? = null
        send(engine, channel, method, arguments) { reply = it }
        val end = System.currentTimeMillis() + timeoutMs
        while (reply == null && System.currentTimeMillis() < end) {
            // The reply callback runs from tasks posted to the main looper, so the looper must be
            // idled for it to fire.
            shadowOf(Looper.getMainLooper()).idle()
            // Sleeping gives background threads time to post their answers back.
            if (reply == null) Thread.sleep(5)
        }
        // If no answer comes before the timeout, this throws IllegalStateException.
        return reply ?: error("no answer from $channel $method within $timeoutMs ms")
    }

    /** Calls [method] on [channel] of [engine]; [onReply] gets the answer whenever it comes. */
    fun send(engine: FlutterEngine, channel: String, method: String, arguments: Any?, onReply: (Reply) -> Unit) {
        engine.dartExecutor.call(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) = onReply(Reply("ok", result))
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                onReply(Reply("error", errorDetails, errorCode, errorMessage))
            override fun notImplemented() = onReply(Reply("notImplemented"))
        })
    }

    /** Runs the main looper until [done] holds (background work posting back), or fails after [timeoutMs]. */
    fun await(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // done() is tested first, so a condition that already holds returns at once without
            // idling the looper.
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
