package com.ixrolor.app.contactupdate

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Platform bridge — device-signal accessors for contact updates. SKELETON.
 *
 * It registers the channel and method surface, but does not read the call-log
 * or SMS providers: `capability` reports that review is off, and the read
 * methods return empty lists whether or not the permission is held.
 */
object IxrolorContactUpdateBridge {
    private const val TAG = "IxrolorContactUpdate"
    private const val CHANNEL = "com.ixrolor.app/contact_update"

    private const val KIND_CALL_LOG = "callLog"

    private const val KIND_SMS = "sms"

    /**
     * Wire the MethodChannel onto [flutterEngine] and start answering.
     */
    fun register(flutterEngine: FlutterEngine, context: Context) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "capability" -> result.success(capability(context))
                    "ensurePermission" -> {
                        // A missing kind becomes "", which hasPermissionFor treats as unknown and
                        // answers false.
                        val kind = call.argument<String>("kind") ?: ""
                        // Report the current grant state; nothing is requested here.
                        result.success(hasPermissionFor(context, kind))
                    }
                    "recentCalls" ->
                        if (hasPermissionFor(context, KIND_CALL_LOG)) {
                            // Both branches answer with a list of maps, so the Dart side gets the
                            // same shape whether or not the permission is held.
                            result.success(ArrayList<Map<String, Any>>())
                        } else {
                            // SKELETON: permission absent — return empty, never fabricate.
                            result.success(ArrayList<Map<String, Any>>())
                        }
                    "recentTexts" ->
                        if (hasPermissionFor(context, KIND_SMS)) {
                            result.success(ArrayList<Map<String, Any>>())
                        } else {
                            result.success(ArrayList<Map<String, Any>>())
                        }
                    // Any other method is not implemented.
                    else -> result.notImplemented()
                }
            }
        Log.i(TAG, "registered (SKELETON) on $CHANNEL — reads not wired; perms not granted")
    }

    /**
     * `capability` — review is NOT live on this build: `supported = false`,
     * no kinds, and a reason string.
     */
    private fun capability(@Suppress("UNUSED_PARAMETER") ctx: Context): HashMap<String, Any> = hashMapOf(
        "supported" to false,
        "kinds" to ArrayList<String>(),
        "reason" to "Device-signal review is not switched on yet (pending the Robin-approved call-log/message permission grant).",
    )

    /**
     * Whether the given [kind] ("callLog" / "sms") has its runtime permission
     * granted; unknown kinds are never granted.
     */
    private fun hasPermissionFor(ctx: Context, kind: String): Boolean {
        // Only the two known kinds map to a permission. Anything else, including "", returns false
        // before any system call.
        val perm = when (kind) {
            KIND_CALL_LOG -> Manifest.permission.READ_CALL_LOG
            KIND_SMS -> Manifest.permission.READ_SMS
            else -> return false
        }
        // This only reads the current grant state. It never prompts the user, so it is safe to
        // call from any handler.
        return ctx.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED
    }
}
