package com.ixrolor.app.mesh

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Each call goes through the MeshBridge channel of a fully set-up MainActivity's engine, so the
 * replies are what Dart would get.
 */
@RunWith(RobolectricTestRunner::class)
class MeshBridgeTest {
    /**
     * This is a getter rather than a field, so every use reads the application Robolectric built
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    private fun mesh(method: String, args: Any? = null) = Dart.call(engine, MeshBridge.CHANNEL, method, args)

    private fun join() = mesh("join", mapOf("controlUrl" to "https://control.example", "authKey" to "k1", "hostname" to "phone"))

    private fun titles() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TITLE) }

    @Before
    fun boot() {
        MeshCore.leaveQuietly() // the node is per process: started again here on this test's files dir
        Dart.listen()
        engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
    }

    @Test
    fun nodeJoinsReportsAndPauses() {
        // An empty map fails on the control URL, not on INVALID_ARGS, which only a null argument
        // gives.
        assertEquals("INVALID_CONTROL_URL", mesh("join", emptyMap<String, Any>()).code)
        assertEquals(Dart.Reply("ok", true), join())
        val status = JSONObject(mesh("status").value as String)
        assertTrue(status.getBoolean("online"))
        assertEquals("phone", status.getString("hostname"))
        // The joined event reaches Dart asynchronously, so the test waits for it instead of
        // checking at once.
        Dart.await { Dart.sent.any { it.method == "onEvent" && (it.arguments as Map<*, *>)["kind"] == "joined" } }

        // The join file uses snake_case keys. A successful joinFromFile deletes it, so the second
        // call finds nothing and gets NO_JOIN_FILE.
        File(app.filesDir, "mesh-node/join.json").writeText("""{"control_url":"https://control.example","auth_key":"k2"}""")
        assertEquals(Dart.Reply("ok", true), mesh("joinFromFile"))
        assertFalse(File(app.filesDir, "mesh-node/join.json").exists())
        assertEquals("NO_JOIN_FILE", mesh("joinFromFile").code)

        app.sendBroadcast(Intent(MeshNodeActionReceiver.ACTION_PAUSE).setPackage(app.packageName))
        // The broadcast runs on the main looper, so the looper is idled before the toast and
        // status are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Paused."))
        assertFalse(JSONObject(mesh("status").value as String).getBoolean("online"))
        // Pausing also stops MeshNodeService, not just the node.
        assertEquals(MeshNodeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun vaultSealsAndOpensTheIdentity() {
        join()
        // Seal answers with the names of the files it sealed, in this order. node.json is off the
        // disk while sealed.
        assertEquals(listOf("identity.json", "node.json"), mesh("vaultSeal").value)
        assertTrue(JSONObject(mesh("vaultState").value as String).getBoolean("sealed"))
        assertFalse(File(app.filesDir, "mesh-node/node.json").exists())
        assertEquals(listOf("identity.json", "node.json"), mesh("vaultUnseal").value)
        // Unsealing twice is refused with NOT_SEALED.
        assertEquals("NOT_SEALED", mesh("vaultUnseal").code)
        assertTrue(File(app.filesDir, "mesh-node/node.json").readText().contains("control.example"))
    }

    @Test
    fun peersTakeFilesAndCanBeRevoked() {
        join()
        val local = File(app.filesDir, "note.txt").apply { writeText("hello") }
        // The reply is the byte count: "hello" is 5 bytes.
        assertEquals(5L, (mesh("peerPut", mapOf("name" to "laptop", "local" to local.path, "remote" to "Inbox/note.txt")).value as Number).toLong())
        assertEquals("laptop", JSONArray(mesh("peers").value as String).getJSONObject(0).getString("name"))
        assertTrue(JSONObject(mesh("ping", mapOf("peer" to "laptop")).value as String).getBoolean("reachable"))
        // A local file outside the app's own directories is refused.
        assertEquals("INVALID_PATH", mesh("peerPut", mapOf("name" to "laptop", "local" to "/etc/hosts", "remote" to "x")).code)
        assertEquals(Dart.Reply("ok", true), mesh("revokePeer", mapOf("name" to "laptop")))
        assertEquals(0, JSONArray(mesh("peers").value as String).length())
        assertEquals(64, (mesh("fingerprint").value as String).length)
    }

    @Test
    fun desktopPairsTakesFilesAndOffersOne() {
        // The fingerprint is given in upper case and comes back lower-cased.
        assertTrue((mesh("pairDesktop", mapOf("addr" to "192.168.1.20", "fingerprint" to "ABCDEF0123")).value as String).contains("abcdef0123"))
        val local = File(app.filesDir, "a.bin").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        assertEquals(4L, (mesh("desktopPut", mapOf("local" to local.path, "remote" to "Inbox/a.bin")).value as Number).toLong())
        // The end is inclusive. Bytes 1..2 of [1, 2, 3, 4] are [2, 3].
        assertArrayEquals(byteArrayOf(2, 3), mesh("desktopGetRange", mapOf("path" to "Inbox/a.bin", "start" to 1, "end" to 2)).value as ByteArray)
        // A start after the end is refused.
        assertEquals("INVALID_RANGE", mesh("desktopGetRange", mapOf("path" to "Inbox/a.bin", "start" to 3, "end" to 1)).code)

        // The desktop offers a file: a notification with Accept, whose broadcast saves it.
        File(app.filesDir, "mesh-node/desktop/outbox").apply { mkdirs() }.resolve("report.pdf").writeText("pdf")
        val offer = JSONArray(mesh("offers").value as String).getJSONObject(0)
        assertEquals("report.pdf", offer.getString("file"))
        Dart.await { titles().contains("192.168.1.20 wants to send you a file") }
        // setPackage keeps the broadcast inside this app. The extras match what the offer
        // notification's Accept button carries.
        app.sendBroadcast(Intent("com.ixrolor.app.mesh.NOTIFICATION_ACTION").setPackage(app.packageName)
            .putExtra("which", "offer_accept").putExtra("offerId", offer.getString("id")).putExtra("notifId", MeshOffers.OFFER_NOTIF_BASE))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("report.pdf", JSONArray(mesh("receiveHistory").value as String).getJSONObject(0).getString("file"))
        // Accepting removes the offer from the list.
        assertEquals(0, JSONArray(mesh("offers").value as String).length())
    }

    @Test
    fun alertsRulesForwardsAndSharing() {
        assertEquals(true, (mesh("testAlert").value as Map<*, *>)["notifications"])
        assertTrue(titles().contains("Test alert"))
        val state = JSONObject(mesh("notificationState").value as String)
        // Alerts use a high-importance channel and clipboard notices a low one.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, state.getInt("alertImportance"))
        assertEquals(NotificationManager.IMPORTANCE_LOW, state.getInt("clipImportance"))

        assertEquals(Dart.Reply("ok", true), mesh("notifyRulesSet", mapOf("package" to "com.chat", "allowed" to true)))
        assertTrue(JSONObject(mesh("notifyRulesList").value as String).getJSONArray("apps").getJSONObject(0).getBoolean("allowed"))
        // With no desktop paired the forward waits for a retry.
        val listener = Robolectric.buildService(MeshNotificationListener::class.java).create().get()
        val n = Notification.Builder(app, MeshChannels.ALERT).setContentTitle("hi").build()
        // The notification is handed straight to the listener, as the system would deliver it.
        listener.onNotificationPosted(android.service.notification.StatusBarNotification(
            "com.chat", "com.chat", 1, null, 0, 0, 0, n, android.os.Process.myUserHandle(), 1L))
        // Forwarding is asynchronous, so the test waits for the pending count to reach 1.
        Dart.await { JSONObject(mesh("pendingForwardState").value as String).getInt("pending") == 1 }

        val file = File(app.filesDir, "photo.jpg").apply { writeText("jpg") }
        assertEquals(Dart.Reply("ok", true), mesh("shareOut", mapOf("path" to file.path)))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // A file under filesDir maps to the "files" path of the app's FileProvider.
        assertEquals("content://com.ixrolor.app.fileprovider/files/photo.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString())
        // The MIME type follows from the ".jpg" extension.
        assertEquals("image/jpeg", send.type)
    }
}
