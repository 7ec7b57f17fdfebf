package com.ixrolor.app.clip

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import com.ixrolor.app.keyboard.KeyboardBridge
import com.ixrolor.app.mesh.MeshBridge
import com.ixrolor.app.mesh.MeshClipNowActivity
import com.ixrolor.app.mesh.MeshCore
import com.ixrolor.app.mesh.MeshFileShareActivity
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClipSendingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    private fun keyboard(method: String, args: Any? = null) = Dart.call(engine, KeyboardBridge.CHANNEL, method, args)

    private fun toastBecomes(text: String) = Dart.await { ShadowToast.getTextOfLatestToast() == text }

    @Before
    fun boot() {
        MeshCore.leaveQuietly() // the node is per process: started again here on this test's files dir
        engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
    }

    @Test
    fun keyboardChannelSendsAndKeepsHistory() {
        keyboard("clearHistory") // ClipSender keeps one history per process, across these tests
        assertEquals(mapOf("outcome" to "no-peers", "message" to "This phone is not linked to another device yet"),
            keyboard("sendText", mapOf("text" to "hello")).value)
        // Each history entry carries an outcome and a preview; the no-peers send above is the only
        // entry.
        assertEquals(listOf("no-peers" to "hello"), (keyboard("history").value as List<*>).map { (it as Map<*, *>)["outcome"] to it["preview"] })
        // A map without "text" is refused with the code EMPTY and no send.
        assertEquals("EMPTY", keyboard("sendText", emptyMap<String, Any>()).code)
        assertEquals("no-peers", (keyboard("resend", mapOf("index" to 0)).value as Map<*, *>)["outcome"])
        // History holds one entry, so index 3 has no entry.
        assertEquals("NO_ENTRY", keyboard("resend", mapOf("index" to 3)).code)
        assertEquals(Dart.Reply("ok", true), keyboard("clearHistory"))
        assertEquals(emptyList<Any>(), keyboard("history").value)
    }

    @Test
    fun tileShortcutAndShareSendToTheDesktop() {
        // Pairing makes mesh-node/desktop the folder where the clips and files sent to the desktop
        // land, as the asserts below read it.
        Dart.call(engine, MeshBridge.CHANNEL, "pairDesktop", mapOf("addr" to "192.168.1.20", "fingerprint" to "abcdef0123"))
        val desktop = File(app.filesDir, "mesh-node/desktop")
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "from the tile"))
        Robolectric.buildService(ClipTileService::class.java).create().get().onClick()
        // Sending finishes on background work, so the toast is awaited before the file is read.
        toastBecomes("Sent to your other device")
        assertEquals("from the tile", File(desktop, "clipboard.txt").readText())
        // A tile that reads nothing (Android 10 keeps the clipboard from it) hands over to the focused clip-now activity.
        app.getSystemService(ClipboardManager::class.java)!!.clearPrimaryClip()
        Robolectric.buildService(ClipTileService::class.java).create().get().onClick()
        assertEquals(MeshClipNowActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "from the shortcut"))
        // The clip-now activity sends only once its window has focus, so focus is given by hand.
        Robolectric.buildActivity(MeshClipNowActivity::class.java).setup().windowFocusChanged(true)
        toastBecomes("Sent to your other device")
        assertEquals("from the shortcut", File(desktop, "clipboard.txt").readText())

        // The double space and the tab in the name are what the inbox name must clean up.
        val shared = File(app.cacheDir, "My  holiday\tphoto.jpg").apply { writeText("jpg") }
        Robolectric.buildActivity(MeshFileShareActivity::class.java,
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).setType("image/jpeg")).setup()
        toastBecomes("Sent 1 to your desktop")
        // "My  holiday\tphoto.jpg" arrives as "My holidayphoto.jpg": the tab is dropped and the
        // run of spaces becomes one.
        assertEquals("jpg", File(desktop, "Inbox/My holidayphoto.jpg").readText())
    }
}
