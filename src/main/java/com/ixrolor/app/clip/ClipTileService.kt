package com.ixrolor.app.clip

import android.content.Intent
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast

import com.ixrolor.app.R
import com.ixrolor.app.mesh.MeshClipNowActivity

/**
 * Quick Settings tile: one tap → read the clipboard → send to the user's other devices.
 *
 * This class owns no transport and no clipboard logic of its own: it hands
 * the work to [ClipSender] and shows the result.
 */
class ClipTileService : TileService() {

    override fun onStartListening() {
        super.onStartListening()
        // There is only one action, so the tile is always active.
        qsTile?.apply {
            state = Tile.STATE_ACTIVE
            label = getString(R.string.clip_tile_label)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                subtitle = getString(R.string.clip_tile_subtitle)
            }
            updateTile()
        }
    }

    override fun onClick() {
        super.onClick()
        // Captured for the toast, which fires later on the main thread after the send finishes.
        val app = applicationContext

        // From Android 10 only the app in focus (or the keyboard in use) may read the clipboard.
        // When the tile reads nothing there, the clip-now activity reads and sends it once focused.
        val text = ClipSender.currentClipText(this)
        if (text.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivityAndCollapse(Intent(this, MeshClipNowActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }

        // The callback arrives on the main thread. By then qsTile may be null if the tile stopped
        // listening, so it is accessed null-safely.
        ClipSender.send(this, text, force = true) { r ->
            Toast.makeText(app, r.message(), Toast.LENGTH_LONG).show()
            // Tile.subtitle exists only from API 29 (Q). Older releases get only the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                qsTile?.apply {
                    subtitle = r.message()
                    updateTile()
                }
            }
        }
    }
}
