package com.ixrolor.app.mesh

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * Notifications for what the user's other devices send: alerts, and clips that arrive. Also makes
 * the clipboard and node channels that MeshNotifications reports on.
 */
object MeshAlerts {
  const val CLIP_CHANNEL = "ixrolor_mesh_clipboard"
  const val NODE_CHANNEL = "ixrolor_mesh_node"

  /** Alert notifications take ids from this base up. */
  private val nextId = AtomicInteger(39300)

  /** Every mesh channel plus the clipboard and node channels; safe to call again. */
  fun ensureChannels(ctx: Context) {
    // Creating a channel again with the same id does not reset the user's settings for it.
    MeshChannels.ensure(ctx)
    val nm = MeshCapabilities.nm(ctx)
    nm.createNotificationChannel(NotificationChannel(CLIP_CHANNEL, "Clipboard", NotificationManager.IMPORTANCE_LOW)
      .apply { group = MeshChannels.GROUP; setShowBadge(false) })
    nm.createNotificationChannel(NotificationChannel(NODE_CHANNEL, "Device link service", NotificationManager.IMPORTANCE_LOW)
      .apply { group = MeshChannels.GROUP; setShowBadge(false) })
  }

  /** Posts one alert; "urgent" goes to the loud alarm channel, anything else to the alert channel. */
  fun post(ctx: Context, title: String, body: String, device: String, priority: String): Int {
    ensureChannels(ctx)
    // Only the exact, case-sensitive "urgent" reaches ALARM.
    val channel = if (priority == "urgent") MeshChannels.ALARM else MeshChannels.ALERT
    // Ids count up from 39300 for this process, shared with clip notices, and start again after a
    // restart.
    val id = nextId.getAndIncrement()
    // The id is also the request code, so each alert keeps its own PendingIntent under
    // FLAG_UPDATE_CURRENT.
    val n = Notification.Builder(ctx, channel)
      .setSmallIcon(android.R.drawable.stat_notify_error)
      .setContentTitle(title)
      .setContentText(body)
      .setSubText(device)
      .setStyle(Notification.BigTextStyle().bigText(body))
      .setGroup(MeshChannels.groupFor(channel))
      .setAutoCancel(true)
      .setContentIntent(openMesh(ctx, id))
      .build()
    MeshCapabilities.nm(ctx).notify(id, n)
    return id
  }

  /** An alert event: `{title, body, device, priority}`. */
  fun onAlert(ctx: Context, payload: String) {
    val j = JSONObject(payload)
    // A missing priority becomes "high", which goes to the alert channel.
    post(ctx, title = j.optString("title").ifBlank { "Alert" }, body = j.optString("body"),
      device = j.optString("device"), priority = j.optString("priority", "high"))
  }

  /** A clip from another device, `{text, from}`: placed on the clipboard and noted quietly. */
  fun onClip(ctx: Context, payload: String) {
    val j = JSONObject(payload)
    val text = j.optString("text")
    // An empty clip leaves the clipboard untouched and posts nothing.
    if (text.isEmpty()) return
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // This replaces whatever the user had copied.
    cm.setPrimaryClip(ClipData.newPlainText("IXROLOR", text))
    ensureChannels(ctx)
    val id = nextId.getAndIncrement()
    // The notice previews at most 80 characters of the clip.
    MeshCapabilities.nm(ctx).notify(id, Notification.Builder(ctx, CLIP_CHANNEL)
      .setSmallIcon(android.R.drawable.ic_menu_edit)
      .setContentTitle("Copied from " + j.optString("from").ifBlank { "your other device" })
      .setContentText(text.take(80))
      .setAutoCancel(true)
      .build())
  }

  /** A tap opens the mesh screen of the app. */
  fun openMesh(ctx: Context, requestCode: Int): PendingIntent = PendingIntent.getActivity(ctx, requestCode,
    Intent(Intent.ACTION_VIEW, Uri.parse("ixrolor://mesh")).setPackage(ctx.packageName)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
}
