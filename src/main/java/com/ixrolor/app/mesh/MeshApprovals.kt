package com.ixrolor.app.mesh

import android.app.Notification
import android.content.Context
import org.json.JSONObject

/** A device asks the user to approve something; the notification opens the app to answer. */
object MeshApprovals {
  private const val NOTIF_BASE = 39400

  fun onApprove(ctx: Context, payload: String) {
    val j = JSONObject(payload)
    MeshAlerts.ensureChannels(ctx)
    // The low 8 bits keep ids in 39400..39655. A repeated request id replaces its earlier notice,
    // and different ids can share a slot.
    val n = NOTIF_BASE + (j.optString("id").hashCode() and 0xff)
    MeshCapabilities.nm(ctx).notify(n, Notification.Builder(ctx, MeshChannels.MESSAGE)
      .setSmallIcon(android.R.drawable.ic_dialog_info)
      .setContentTitle((j.optString("from").ifBlank { "A device" }) + " asks for your approval")
      .setContentText(j.optString("what"))
      .setAutoCancel(true)
      .setContentIntent(MeshAlerts.openMesh(ctx, n))
      .build())
  }
}
