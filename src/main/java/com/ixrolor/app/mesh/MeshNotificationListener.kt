package com.ixrolor.app.mesh

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Forwards the notifications of the apps the user allowed (MeshNotifyRules) to the desktop. Every
 * app seen is noted, so the rules screen can list it.
 */
class MeshNotificationListener : NotificationListenerService() {

  override fun onNotificationPosted(sbn: StatusBarNotification) {
    val pkg = sbn.packageName
    // This app's own notices are never forwarded, so mesh alerts are not sent back.
    if (pkg == packageName) return
    val app = applicationContext
    // Noted before the rules check, so apps that are not allowed still appear on the rules screen.
    MeshNotifyRules.noteSeen(app, pkg)
    if (!MeshNotifyRules.isAllowed(app, pkg)) return
    val extras = sbn.notification.extras
    // "at" is the post time in milliseconds. A missing title or text becomes "".
    val item = JSONObject().put("package", pkg).put("at", sbn.postTime)
      .put("title", extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty())
      .put("text", extras.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty())
    // One worker sends off the main thread, in arrival order. As a daemon thread it does not hold
    // the process.
    worker.execute { MeshPendingForwards.forward(app, item) }
  }

  companion object {
    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "ixrolor-notify-forward").apply { isDaemon = true } }

    /** Opens the system screen where notification access is granted. */
    fun openSettings(ctx: Context): Boolean = try {
      ctx.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      true
    } catch (t: Throwable) {
      false
    }

    /** Whether the user granted this listener notification access. */
    fun enabled(ctx: Context): Boolean {
      val mine = ComponentName(ctx, MeshNotificationListener::class.java)
      val list = Settings.Secure.getString(ctx.contentResolver, "enabled_notification_listeners").orEmpty()
      // The setting is a colon-separated list of flattened component names.
      return list.split(':').any { ComponentName.unflattenFromString(it) == mine }
    }
  }
}
