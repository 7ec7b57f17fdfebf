package com.ixrolor.app.mesh

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

import com.ixrolor.app.clip.ClipSender

/**
 * The launcher shortcut's entry point (and the clip tile's, where the tile can't read the
 * clipboard): send the clipboard, now, without bringing up the app's UI. It shows nothing except
 * the result.
 */
class MeshClipNowActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A shortcut may reach this with the node not running yet.
    MeshCore.ensureStarted(applicationContext)
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // From Android 10 the clipboard reads only once this window has focus.
    if (!hasFocus) return
    // The application context is used for the toast because this activity finishes before the
    // send's callback can run.
    val ctx = applicationContext
    // The result arrives in a callback, possibly after finish(); only the toast reports it.
    ClipSender.sendCurrent(this) { result ->
      Toast.makeText(ctx, result.message(), Toast.LENGTH_LONG).show()
    }
    // Finishing at once keeps the shortcut from leaving a blank window over the launcher.
    finish()
  }
}
