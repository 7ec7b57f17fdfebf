package com.ixrolor.app.overlay

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import flutter.overlay.window.flutter_overlay_window.WindowSetup
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Manual-lifecycle helper for the OverlayService shipped by
 * flutter_overlay_window. The plugin keeps its window parameters as
 * static fields on `WindowSetup`, which the overlay service reads when
 * it starts, so they are set by reflection before the service is started.
 */
object IxrolorOverlayController {

    private const val TAG = "IxrolorOverlayCtl"
    private const val PREF = "ixrolor_overlay"
    private const val KEY_SIDE = "ixrolor.overlay.side"

    /**
     * Falls back to "left" both when nothing is saved and when the stored value is null.
     */
    fun currentSide(context: Context): String =
        overlayPrefs(context).getString(KEY_SIDE, "left") ?: "left"

    /** Cache tag of the overlay's FlutterEngine. */
    const val ENGINE_CACHE_TAG = "myCachedEngine"

    /** Name of the Dart entry point of the overlay engine. */
    const val OVERLAY_DART_ENTRY = "overlayMain"

    /** Live MethodChannel into the running overlay engine; null when no
     *  engine is connected. Used to push panel-side changes to it. */
    @Volatile
    var sideChannel: MethodChannel? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Push the current side to the overlay Dart engine over the live
     *  MethodChannel. No-op when no engine is connected. */
    private fun notifySideChanged(side: String) {
        runCatching {
            sideChannel?.invokeMethod("sideChanged", side)
        }.onFailure { Log.w(TAG, "sideChanged push failed: $it") }
    }

    private fun configureWindow(side: String) {
        // This must run before the service starts, because the service reads these static fields
        // on startup; any reflection failure leaves the previous values and is only logged.
        runCatching {
            // Both sizes are set to the same sentinel the plugin reads when the service starts;
            // the value is kept as the plugin expects it.
            findField(WindowSetup::class.java, "width").setInt(null, -1999)
            findField(WindowSetup::class.java, "height").setInt(null, -1999)
            findField(WindowSetup::class.java, "overlayTitle").set(null, "IXROLOR")
            findField(WindowSetup::class.java, "overlayContent").set(
                null,
                if (side == "left") "Personal" else "Business"
            )
            findField(WindowSetup::class.java, "enableDrag").setBoolean(null, false)
            findField(WindowSetup::class.java, "positionGravity").set(null, "none")
            findMethod(WindowSetup::class.java, "setGravityFromAlignment", String::class.java)
                .invoke(null, "center")
            findMethod(WindowSetup::class.java, "setFlag", String::class.java)
                .invoke(null, "focusPointer")
            findMethod(WindowSetup::class.java, "setNotificationVisibility", String::class.java)
                .invoke(null, "visibilitySecret")
        }.onFailure { Log.w(TAG, "WindowSetup reflection failed: $it") }
    }

    /**
     * Private fields are looked up on the class itself and opened for access; a renamed field
     * throws, which configureWindow catches.
     */
    private fun findField(c: Class<*>, name: String): Field =
        c.getDeclaredField(name).apply { isAccessible = true }

    private fun findMethod(c: Class<*>, name: String, vararg params: Class<*>): Method =
        c.getDeclaredMethod(name, *params).apply { isAccessible = true }

    fun overlayPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    fun show(context: Context, side: String) {
        val prefs = overlayPrefs(context)
        // Read before the overwrite only so the log can show the side change.
        val previous = prefs.getString(KEY_SIDE, null)
        // apply() writes asynchronously, so the new side is visible in memory at once but may not
        // be on disk yet.
        prefs.edit().putString(KEY_SIDE, side).apply()
        configureWindow(side)
        val start =
            Intent().apply {
                component =
                    ComponentName(
                        context.packageName,
                        "flutter.overlay.window.flutter_overlay_window.OverlayService"
                    )
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("startX", 0)
                putExtra("startY", 0)
            }
        runCatching {
                // Starting an already running service delivers a new start intent rather than a
                // second window, which is why the side is also pushed over the channel.
                context.startForegroundService(start)
                Log.i(TAG, "overlay shown side=$side (prev=$previous)")
                // Tell a running overlay engine about the new side; no-op
                // if it hasn't opened its MethodChannel yet.
                mainHandler.post { notifySideChanged(side) }
            }
            .onFailure { Log.e(TAG, "failed to start overlay service: $it") }
    }

    /** Stop the floating overlay service. */
    fun hide(context: Context) {
        val stop =
            Intent().apply {
                component =
                    ComponentName(
                        context.packageName,
                        "flutter.overlay.window.flutter_overlay_window.OverlayService"
                    )
                // The close flag travels with the stop intent; stopService itself ignores extras.
                putExtra("IsCloseWindow", true)
            }
        runCatching {
                context.stopService(stop)
                Log.i(TAG, "overlay hidden")
            }
            .onFailure { Log.e(TAG, "failed to stop overlay service: $it") }
    }

    /**
     * Open a route in the main app by sending a VIEW intent for the
     * ixrolor:// deep link to this app's own package.
     */
    fun openRoute(context: Context, route: String) {
        // The route is appended unescaped, so it must already be a valid URI path.
        val deep = "ixrolor://$route"
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deep)).apply {
                setPackage(context.packageName)
                // Same flags as the receiver's fallback so either path lands on the same activity
                // instance.
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            context.startActivity(intent)
            Log.i(TAG, "openRoute → $deep")
        }.onFailure { Log.e(TAG, "openRoute failed for $deep: ${it.message}") }
    }
}
