package com.ixrolor.app.overlay

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import com.ixrolor.app.widgets.IxrolorHomeWidget

/**
 * Handles the side-panel show/hide trigger intents.
 *
 * The floating overlay is shown when the overlay permission is granted;
 * otherwise the app is opened via its deep link so the in-app panel
 * opens instead.
 */
class PanelTriggerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Intents without an action stop here. Any other action reaches the widget refresh,
        // including one that the when below ignores.
        val action = intent.action ?: return
        Log.i(TAG, "onReceive action=$action")

        // Self-heal: on every trigger, ask any existing home-widget
        // instances to refresh.
        try {
            val mgr = AppWidgetManager.getInstance(context)
            // The result holds the ids of this provider's placed widgets. When there are none, the
            // array is empty and no refresh broadcast is sent.
            val legacy = mgr.getAppWidgetIds(ComponentName(context, IxrolorHomeWidget::class.java))
            if (legacy != null && legacy.isNotEmpty()) {
                // The intent names the app's own provider class and carries the standard update
                // action plus the id array, so that provider's update handling runs for exactly
                // those ids.
                val refresh = Intent(context, IxrolorHomeWidget::class.java).apply {
                    this.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, legacy)
                }
                context.sendBroadcast(refresh)
                Log.i(TAG, "self-heal: refreshed ${legacy.size} widget instance(s)")
            }
        } catch (t: Throwable) {
            Log.w(TAG, "self-heal failed: ${t.message}")
        }

        when (action) {
            ACTION_HIDE -> {
                // Stop the overlay service so the panel disappears.
                IxrolorOverlayController.hide(context)
                return
            }
            ACTION_SHOW_LEFT -> {
                // Personal panel.
                if (!Settings.canDrawOverlays(context)) {
                    Log.i(TAG, "no overlay perm — opening in-app panel via deep link")
                    val deep = Uri.parse("ixrolor://personal")
                    val open = Intent(Intent.ACTION_VIEW, deep)
                    // Setting the package limits matching to this app's own activities.
                    open.setPackage(context.packageName)
                    // A receiver context is not an activity, so NEW_TASK is required. SINGLE_TOP
                    // and REORDER_TO_FRONT bring an existing instance forward rather than stacking
                    // a new one.
                    open.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    // If no activity handles the link, the exception is logged and the receiver
                    // returns normally.
                    runCatching { context.startActivity(open) }
                        .onFailure { Log.e(TAG, "deep-link launch failed: ${it.message}") }
                    return
                }
                Log.i(TAG, "overlay permission granted — floating panel")
                // The controller persists "left" as the current side and shows "Personal" as the
                // overlay content.
                IxrolorOverlayController.show(context, "left")
            }
            ACTION_SHOW_RIGHT -> {
                // Business panel.
                if (!Settings.canDrawOverlays(context)) {
                    Log.i(TAG, "no overlay perm — opening in-app panel via deep link")
                    val deep = Uri.parse("ixrolor://business")
                    val open = Intent(Intent.ACTION_VIEW, deep)
                    open.setPackage(context.packageName)
                    open.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    runCatching { context.startActivity(open) }
                        .onFailure { Log.e(TAG, "deep-link launch failed: ${it.message}") }
                    return
                }
                Log.i(TAG, "overlay permission granted — floating panel")
                // Any side other than "left" makes the controller show "Business" as the content.
                IxrolorOverlayController.show(context, "right")
            }
            else -> return
        }
    }

    companion object {
        private const val TAG = "PanelTrigger"
        /**
         * onReceive compares these strings for exact equality, so senders must use them verbatim.
         */
        const val ACTION_SHOW_LEFT = "com.ixrolor.app.overlay.SHOW_LEFT"
        const val ACTION_SHOW_RIGHT = "com.ixrolor.app.overlay.SHOW_RIGHT"
        const val ACTION_HIDE = "com.ixrolor.app.overlay.HIDE"
    }
}
