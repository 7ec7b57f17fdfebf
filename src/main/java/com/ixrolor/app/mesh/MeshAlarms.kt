package com.ixrolor.app.mesh

import android.content.Context
import org.json.JSONObject

/** Alarms one of the user's devices set on this phone. */
object MeshAlarms {
  /** Posts the alarm `{label, from}` on the loud channel; returns what was done, for the log. */
  fun onAlarm(ctx: Context, payload: String): String {
    val j = JSONObject(payload)
    // A blank label becomes "Alarm". A blank sender gives a generic body and an empty sub text.
    // Alarms always go to the loud channel. A malformed payload throws.
    val label = j.optString("label").ifBlank { "Alarm" }
    val id = MeshAlerts.post(ctx, title = label, body = "Set by " + j.optString("from").ifBlank { "one of your devices" },
      device = j.optString("from"), priority = "urgent")
    return "posted alarm $id"
  }
}
