package com.ixrolor.app.keyboard

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Settings entry of the keyboard: opens the IXROLOR app (the mesh screen if
 * it resolves, else the app's launch intent) and finishes at once.
 */
class KeyboardSettingsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mesh deep link is limited to this package. When nothing resolves it, the app's
        // launch intent is used instead, which may itself be null.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("ixrolor://mesh"))
            .setPackage(packageName)
            .takeIf { it.resolveActivity(packageManager) != null }
            ?: packageManager.getLaunchIntentForPackage(packageName)

        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent?.let { startActivity(it) }
        // Finishes whether or not anything was started, so this activity never stays on screen.
        finish()
    }
}
