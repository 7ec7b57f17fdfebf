package com.ixrolor.app.media

import android.content.Intent
import android.net.Uri
import com.android.providers.media.MediaProvider
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val channel = "com.ixrolor.app/media_store"

    @Before
    fun installMediaStore() {
        // Registers the media provider under the "media" authority, so the content URIs the bridge
        // returns can be read back through contentResolver.
        Robolectric.buildContentProvider(MediaProvider::class.java).create("media")
    }

    @Test
    fun savedToDownloadsThenOpened() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        val bytes = "site notes".toByteArray()
        val saved = Dart.call(engine, channel, "saveToDownloads", mapOf("bytes" to bytes, "filename" to "../notes.MD"))
        val uri = (saved.value as Map<*, *>)["uri"] as String
        assertEquals("Download/IXROLOR/notes.MD", (saved.value as Map<*, *>)["path"])
        assertArrayEquals(bytes, app.contentResolver.openInputStream(Uri.parse(uri))!!.readBytes())

        assertEquals(Dart.Reply("ok", true), Dart.call(engine, channel, "openSaved", mapOf("uri" to uri)))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(uri, opened.dataString)
        // The upper-case ".MD" name is still expected to open as text/plain.
        assertEquals("text/plain", opened.type)

        val photo = Dart.call(engine, channel, "saveToGallery", mapOf("bytes" to byteArrayOf(1, 2), "filename" to "a.png"))
        assertEquals("image/png", app.contentResolver.getType(Uri.parse((photo.value as Map<*, *>)["uri"] as String)))
    }

    @Test
    fun badSavesAndAddressesAreRefused() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        // An empty byte array is refused; "x/.." leaves no usable file name, so it gets
        // SAVE_BAD_NAME.
        assertEquals("SAVE_NO_BYTES", Dart.call(engine, channel, "saveToDownloads", mapOf("bytes" to ByteArray(0), "filename" to "a.txt")).code)
        assertEquals("SAVE_BAD_NAME", Dart.call(engine, channel, "saveToDownloads", mapOf("bytes" to byteArrayOf(1), "filename" to "x/..")).code)
        assertEquals("SAVE_BAD_NAME", Dart.call(engine, channel, "meshFilePath", mapOf("filename" to " ")).code)
        assertEquals("OPEN_BAD_URI", Dart.call(engine, channel, "openSaved", mapOf("uri" to " ")).code)
        assertEquals("SHARE_BAD_URI", Dart.call(engine, channel, "shareSaved", emptyMap<String, Any>()).code)
        assertEquals("PICKER_NOT_WIRED", Dart.call(engine, channel, "pickDownloadFolder").code)
        // With no folder picked, downloadFolder answers ok with null rather than an error.
        assertEquals(Dart.Reply("ok", null), Dart.call(engine, channel, "downloadFolder"))
    }
}
