package com.ixrolor.app.mesh

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

/**
 * Handles [ACTION_PAUSE]: leaves the mesh, stops the node service and tells
 * the user. Also hands an offer's Accept/Decline ([ACTION_NOTIFICATION]) to MeshOffers.
 */
class MeshNodeActionReceiver : BroadcastReceiver() {
  override fun onReceive(
    context: Context,
    intent: Intent,
  ) {
    if (intent.action == ACTION_NOTIFICATION) {
      MeshOffers.answer(context, intent.getStringExtra("offerId").orEmpty(), intent.getStringExtra("which") == MeshChannels.ACTION_OFFER_ACCEPT, intent.getIntExtra("notifId", 0))
      return
    }
    if (intent.action != ACTION_PAUSE) return
    val app = context.applicationContext

    // A refused leave is only logged; the service is stopped either way.
    try {
      MeshCore.leaveQuietly()
    } catch (t: Throwable) {
      Log.w(TAG, "pause: leave refused: ${t.message}")
    }

    // Runs even if leaving threw, so the pause always stops the node.
    MeshNodeService.stop(app)

    // Uses the application context, because the receiver's context is not valid for showing UI
    // after onReceive returns.
    Toast.makeText(
      app,
      "Paused. Your devices cannot reach this phone until you open IXROLOR again.",
      Toast.LENGTH_LONG,
    ).show()
  }

  companion object {
    const val ACTION_PAUSE = "com.ixrolor.app.mesh.PAUSE"
    const val ACTION_NOTIFICATION = "com.ixrolor.app.mesh.NOTIFICATION_ACTION"

    private const val TAG = "IxrolorMesh"
  }
}
