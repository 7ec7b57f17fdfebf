package com.ixrolor.app.mesh

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.IBinder
import com.ixrolor.meshcore.Meshcore
import org.json.JSONObject

/**
 * Keeps the process, and with it the mesh node, alive in the foreground, with one ongoing notice
 * that says whether this phone is on the device network and a Pause action.
 */
class MeshNodeService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Every start redraws the notice. Calling startForeground here meets the system's deadline
    // after startForegroundService.
    startForeground(NOTIF_ID, notification(this))
    // After a kill the system restarts the service with a null intent, which is never read.
    return START_STICKY
  }

  companion object {
    const val NOTIF_ID = 39100

    /** Starts the service in the foreground; throws when the system refuses. */
    fun start(ctx: Context) {
      MeshAlerts.ensureChannels(ctx)
      ctx.applicationContext.startForegroundService(Intent(ctx, MeshNodeService::class.java))
    }

    /** Redraws the notice from the node's current status. */
    fun refresh(ctx: Context) {
      // The same id replaces the foreground notice without restarting the service.
      MeshCapabilities.nm(ctx).notify(NOTIF_ID, notification(ctx.applicationContext))
    }

    fun stop(ctx: Context) {
      ctx.applicationContext.stopService(Intent(ctx, MeshNodeService::class.java))
    }

    private fun notification(ctx: Context): Notification {
      // A failing status call or bad JSON shows as not linked.
      val online = runCatching { JSONObject(Meshcore.status()).optBoolean("online") }.getOrDefault(false)
      // setPackage keeps the Pause broadcast inside this app.
      val pause = PendingIntent.getBroadcast(ctx, NOTIF_ID,
        Intent(MeshNodeActionReceiver.ACTION_PAUSE).setPackage(ctx.packageName),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
      val open = PendingIntent.getActivity(ctx, NOTIF_ID,
        Intent(Intent.ACTION_VIEW, Uri.parse("ixrolor://mesh")).setPackage(ctx.packageName)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
      return Notification.Builder(ctx, MeshAlerts.NODE_CHANNEL)
        .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
        .setContentTitle(if (online) "Your devices can reach this phone" else "Not linked to your devices")
        .setOngoing(true)
        .setContentIntent(open)
        .addAction(Notification.Action.Builder(null as Icon?, "Pause", pause).build())
        .build()
    }
  }
}
