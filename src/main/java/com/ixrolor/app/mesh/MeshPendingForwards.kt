package com.ixrolor.app.mesh

import android.content.Context
import android.util.Log
import com.ixrolor.meshcore.Meshcore
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Notifications that could not be forwarded to the desktop, kept in a file until the node has
 * rejoined and they are sent again.
 */
object MeshPendingForwards {
  private const val TAG = "IxrolorMesh"

  private fun file(ctx: Context) = File(MeshCore.stateDir(ctx.applicationContext), "pending-forwards.json")

  /**
   * A missing or unreadable file reads as empty.
   */
  private fun read(ctx: Context): JSONArray =
    runCatching { JSONArray(file(ctx).readText()) }.getOrDefault(JSONArray())

  /** Forwards one notification, keeping it for [retry] when the desktop cannot take it now. */
  @Synchronized
  fun forward(ctx: Context, item: JSONObject) {
    try {
      send(item)
    } catch (e: Exception) {
      Log.i(TAG, "forward kept for later: ${e.message}")
      file(ctx).parentFile?.mkdirs()
      // The whole file is rewritten with the failed item appended.
      file(ctx).writeText(read(ctx).put(item).toString())
    }
  }

  private fun send(item: JSONObject) {
    // The path comes from the post time and package, for example
    // "notifications/1234-com.example.json", so a resend targets the same path.
    Meshcore.desktopPost("notifications/${item.optLong("at")}-${item.optString("package")}.json",
      "application/json", item.toString().toByteArray())
  }

  /** Sends every kept forward again; those that still fail stay. */
  @Synchronized
  fun retry(ctx: Context) {
    val pending = read(ctx)
    val left = JSONArray()
    for (i in 0 until pending.length()) {
      val item = pending.getJSONObject(i)
      // Only items that fail again stay, in their old order.
      try { send(item) } catch (e: Exception) { left.put(item) }
    }
    file(ctx).parentFile?.mkdirs()
    file(ctx).writeText(left.toString())
  }

  /** `{pending, oldest}`: how many wait and since when (0 when none). */
  @Synchronized
  fun stateJson(ctx: Context): String {
    val pending = read(ctx)
    // Oldest is the smallest "at", or 0 when none wait.
    val oldest = (0 until pending.length()).minOfOrNull { pending.getJSONObject(it).optLong("at") } ?: 0L
    return JSONObject().put("pending", pending.length()).put("oldest", oldest).toString()
  }
}
