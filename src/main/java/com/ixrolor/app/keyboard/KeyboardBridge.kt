package com.ixrolor.app.keyboard

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.ixrolor.app.clip.ClipSender
import com.ixrolor.meshcore.Meshcore
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Method channel between the Flutter app and the keyboard.
 *
 * sendText and resend run through ClipSender, and every send reports its
 * outcome and message back to the caller on the main thread.
 */
class KeyboardBridge private constructor(private val app: Context) {

    companion object {
        const val CHANNEL = "com.ixrolor.app/keyboard"
        private const val TAG = "IxrolorKeyboard"

        /**
         * The component id android matches the input method against, in
         * the flattened form the secure settings store, derived from the
         * service class.
         */
        fun imeId(app: Context): String =
            ComponentName(app.packageName, IxrolorKeyboardService::class.java.name).flattenToString()

        fun register(engine: FlutterEngine, app: Context): KeyboardBridge {
            // The application context is kept so the bridge never holds on to an activity.
            val bridge = KeyboardBridge(app.applicationContext)
            MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL)
                .setMethodCallHandler { call, result -> bridge.onCall(call, result) }
            return bridge
        }
    }

    private val main = Handler(Looper.getMainLooper())

    fun onCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {

                // current setup state of the keyboard
                "status" -> {
                    val s = state()
                    result.success(mapOf(
                        "enabled" to s.enabled,
                        "active" to s.active,
                        "nextStep" to s.nextStep,
                        "imeId" to imeId(app),
                        "queueDepth" to queueDepth()
                    ))
                }

                // go to the android system screen where the user switches keyboards
                "openSettings" -> {
                    // The application context has no activity task of its own, so the settings
                    // screen must be started in a new task.
                    app.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    result.success(true)
                }

                // pop the system keyboard picker
                "showPicker" -> {
                    val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    if (imm == null) {
                        result.error("NO_IMM", "no input method manager on this device", null)
                    } else {
                        imm.showInputMethodPicker()
                        result.success(true)
                    }
                }

                // the given text goes out through ClipSender
                "sendText" -> {
                    val text = call.argument<String>("text").orEmpty()
                    if (text.isEmpty()) {
                        result.error("EMPTY", "there is nothing to send", null)
                    } else {
                        ClipSender.send(app, text, true) { r ->
                            main.post {
                                result.success(mapOf("outcome" to r.outcome, "message" to r.message()))
                            }
                        }
                    }
                }

                // send one of the on-device clipboard history rows by index, as
                // a fresh message (same outcome contract as sendText above)
                "resend" -> {
                    // A missing index becomes -1, which textAt is given as is, and a null from it
                    // is reported as NO_ENTRY.
                    val index = call.argument<Int>("index") ?: -1
                    val text = ClipSender.history(app).textAt(index)
                    if (text == null) {
                        result.error("NO_ENTRY", "no clipboard history entry at $index", null)
                    } else {
                        ClipSender.send(app, text, true) { r ->
                            main.post {
                                result.success(mapOf("outcome" to r.outcome, "message" to r.message()))
                            }
                        }
                    }
                }

                // timestamp, outcome and only a short preview of the message
                // text for each history row
                "history" -> {
                    val rows = ClipSender.history(app).entries().map { mapOf(
                        "at" to it.atMs, "outcome" to it.outcome, "preview" to it.preview()) }
                    result.success(rows)
                }

                // empty the on-device clipboard history
                "clearHistory" -> {
                    ClipSender.history(app).clear()
                    result.success(true)
                }

                else -> result.notImplemented()
            }
        } catch (t: Throwable) {
            // a failing call is reported back to the caller instead of thrown
            Log.e(TAG, "keyboard call ${call.method} failed: ${t.javaClass.simpleName}")
            // Only the exception type is logged, and the caller gets a fixed message that carries
            // no text from the call.
            result.error("KEYBOARD_FAILURE", "keyboard call failed", null)
        }
    }

    /** Pending outbound clip queue depth, zero if unreadable. */
    private fun queueDepth(): Int = try {
        // Any failure here would otherwise fail the whole status call, so it falls back to a depth
        // of 0.
        Meshcore.clipQueueDepth().toInt()
    } catch (t: Throwable) {
        Log.w(TAG, "queue depth unavailable: ${t.javaClass.simpleName}")
        0
    }

    /**
     * Each secure setting is read on its own, so an unreadable one becomes null, which counts as
     * not enabled or not active, and the other read still happens.
     */
    fun state(): KeyboardState {
        val resolver = app.contentResolver
        val enabled = try {
            Settings.Secure.getString(resolver, Settings.Secure.ENABLED_INPUT_METHODS)
        } catch (t: Throwable) {
            Log.w(TAG, "enabled list unreadable: ${t.javaClass.simpleName}")
            null
        }
        val active = try {
            Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        } catch (t: Throwable) {
            Log.w(TAG, "default keyboard unreadable: ${t.javaClass.simpleName}")
            null
        }
        return KeyboardStatus.of(enabled, active, imeId(app))
    }
}
