package com.ixrolor.app.mesh

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

import com.ixrolor.app.clip.ClipSender

/**
 * The launcher shortcut's entry point: send the clipboard, now, without
 * bringing up the app's UI. It shows nothing except the result.
 */
class MeshClipNowActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The application context is used for the toast because this activity finishes before the
    // send's callback can run.
    val ctx = applicationContext
    // A shortcut may reach this with the node not running yet.
    MeshCore.ensureStarted(ctx)
    // The result arrives in a callback, possibly after finish(); only the toast reports it.
    ClipSender.sendCurrent(this) { result ->
      Toast.makeText(ctx, result.message(), Toast.LENGTH_LONG).show()
    }
    // Finishing at once keeps the shortcut from leaving a blank window over the launcher.
    finish()
  }
}
