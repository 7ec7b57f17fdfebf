package com.ixrolor.app.mesh

import android.content.Context
import android.util.Log
import com.ixrolor.meshcore.Meshcore
import org.json.JSONObject

/** "Find my phone": another device rings this one, unless the user turned ringing off. */
object MeshRing {
  fun onRing(ctx: Context, payload: String) {
    // Capabilities are read on every ring. A missing allowRing counts as on.
    val caps = JSONObject(Meshcore.phoneCapsGet(MeshCore.stateDir(ctx.applicationContext)))
    if (!caps.optBoolean("allowRing", true)) {
      Log.i("IxrolorMesh", "ring ignored: ringing is off on this phone")
      return
    }
    // A malformed payload still rings, only without a sender.
    val from = runCatching { JSONObject(payload).optString("from") }.getOrDefault("")
    MeshAlerts.post(ctx, title = "Ringing this phone", body = (from.ifBlank { "One of your devices" }) + " is looking for it.",
      device = from, priority = "urgent")
  }
}
