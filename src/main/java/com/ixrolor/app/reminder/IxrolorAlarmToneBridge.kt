/*
 * Connects a Dart method call to the system alarm-tone picker and returns the answer through two
 * separate Android callbacks. register installs the channel handler. A pickTone call builds the
 * picker intent, parks its MethodChannel.Result in pending and passes the intent to the
 * caller-supplied launch function. The answer arrives later through onActivityResult, which the
 * host activity must forward. Only results carrying REQUEST_PICK_TONE are consumed. pending is the
 * only shared state: at most one pick is open, and each shown path clears it before replying.
 */
package com.ixrolor.app.reminder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Opens the system ringtone picker (`RingtoneManager.ACTION_RINGTONE_PICKER`)
 * and returns the picked URI and title to Dart via [MethodChannel]
 * `com.ixrolor.app/alarm_tone`.
 */
object IxrolorAlarmToneBridge {
    private const val CHANNEL = "com.ixrolor.app/alarm_tone"
    private const val TAG = "IxrolorAlarmToneBridge"
    /**
     * The launch function must start the picker with this request code, because onActivityResult
     * returns false for any other code and leaves it to the host.
     */
    const val REQUEST_PICK_TONE = 41376

    @Volatile
    private var pending: MethodChannel.Result? = null

    /**
     * launch should return false when it could not start the intent; the handler then answers Dart
     * with null at once.
     */
    fun register(flutterEngine: FlutterEngine, launch: (Intent) -> Boolean) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
            .setMethodCallHandler { call, result -> handleCall(launch, call, result) }
        Log.i(TAG, "registered on $CHANNEL")
    }

    private fun handleCall(
        launch: (Intent) -> Boolean,
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        when (call.method) {
            "pickTone" -> {
                try {
                    if (pending != null) {
                        // Only one pick at a time; reply rather than leak the result.
                        Log.w(TAG, "pickTone while one is already open - returning null")
                        result.success(null)
                        return
                    }
                    // An absent or empty currentUri opens the picker with nothing preselected.
                    val currentUri = call.argument<String>("currentUri")
                    val intent = buildPickerIntent(currentUri)
                    // Stored before launching so the reply slot already exists when the result
                    // comes back. If launch declines, the slot is cleared again so a stale entry
                    // cannot block the next pick.
                    pending = result
                    if (!launch(intent)) {
                        Log.w(TAG, "pickTone: launcher declined - returning null")
                        pending = null
                        result.success(null)
                    }
                } catch (t: Throwable) {
                    // Any throw from reading arguments, building the intent or launching reaches
                    // Dart as a null result, not an error.
                    Log.e(TAG, "pickTone failed", t)
                    pending = null
                    result.success(null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Asks for alarm sounds only. The default entry is shown and mapped to the system default
     * alarm URI, and the silent entry is hidden.
     */
    private fun buildPickerIntent(currentUri: String?): Intent {
        return Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            putExtra(
                RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM,
            )
            putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Choose alarm sound")
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
            val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri)
            if (!currentUri.isNullOrEmpty()) {
                putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Uri.parse(currentUri),
                )
            }
        }
    }

    /**
     * Returns true whenever the request code matches, even with no pick open. Dart gets null on
     * cancel, missing data, missing URI or a parse failure; otherwise it gets a map with the URI
     * string and a possibly null title.
     */
    fun onActivityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        if (requestCode != REQUEST_PICK_TONE) return false
        // Taken and cleared first, so the slot is free again whatever branch follows.
        val reply = pending
        pending = null
        if (reply == null) {
            Log.w(TAG, "onActivityResult: no pending pick")
            return true
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            reply.success(null)
            return true
        }
        try {
            val picked: Uri? =
                data.getParcelableExtraCompat(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            if (picked == null) {
                reply.success(null)
            } else {
                // The display title is optional; if it can't be read it stays null.
                var title: String? = null
                try {
                    val ringtone = RingtoneManager.getRingtone(context, picked)
                    title = ringtone?.getTitle(context)
                } catch (t: Throwable) {
                    Log.w(TAG, "getTitle failed (ignored): ${t.message}")
                }
                reply.success(
                    mapOf(
                        "uri" to picked.toString(),
                        "title" to title,
                    ),
                )
            }
        } catch (t: Throwable) {
            Log.e(TAG, "onActivityResult parse failed", t)
            reply.success(null)
        }
        return true
    }

    /**
     * On API 33 and later this uses the typed getter. Older versions use the deprecated untyped
     * one with a safe cast, so a value of another type yields null.
     */
    private inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(name: String): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getParcelableExtra(name, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            this.getParcelableExtra<Parcelable>(name) as? T
        }
    }
}
