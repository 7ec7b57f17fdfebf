package com.ixrolor.app.mesh

import com.ixrolor.app.clip.ClipSendResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeshRulesTest {
    /**
     * Returns the error code, or "accepted" if nothing is thrown. Any other exception fails the
     * test.
     */
    private fun rejected(block: () -> Any?): String =
        try { block(); "accepted" } catch (e: MeshArgs.Invalid) { e.code }

    @Test
    fun meshArgsRejectWhatCannotBeTrusted() {
        val roots = listOf("/data/app/files", "/data/app/cache")
        // After normalising, this path leaves the allowed roots.
        assertEquals("INVALID_PATH", rejected { MeshArgs.destPath("/data/app/files/../../etc/passwd", roots) })
        // The root must match a whole directory name: "filesX" is not inside "files".
        assertEquals("INVALID_PATH", rejected { MeshArgs.destPath("/data/app/filesX/a", roots) })
        // Relative paths are refused.
        assertEquals("INVALID_PATH", rejected { MeshArgs.destPath("files/a", roots) })
        // "." segments are removed, and the normalised path is what comes back.
        assertEquals("/data/app/cache/a/b", MeshArgs.destPath("/data/app/cache/a/./b", roots))
        // Share paths must be relative and must not contain "..".
        assertEquals("INVALID_SHARE_PATH", rejected { MeshArgs.sharePath("/Inbox/a") })
        assertEquals("INVALID_SHARE_PATH", rejected { MeshArgs.sharePath("Inbox/../a") })
        assertEquals("INVALID_PATH", rejected { MeshArgs.path("api/../secret") })
        assertEquals("INVALID_NAME", rejected { MeshArgs.deviceName("../laptop") })
        // A name that is not a string is refused.
        assertEquals("INVALID_NAME", rejected { MeshArgs.deviceName(7) })
        assertEquals("INVALID_ADDR", rejected { MeshArgs.addr("host:8787 x") })
        // Three hex digits are too few. Ten are accepted below, with colons removed and the
        // letters lower-cased.
        assertEquals("INVALID_FINGERPRINT", rejected { MeshArgs.fingerprintPrefix("abc") })
        assertEquals("ab12cd34ef", MeshArgs.fingerprintPrefix("AB:12:CD:34:EF"))
        assertEquals("INVALID_ARGS", rejected { MeshArgs.join(null) })
        // Plain http is refused; only https gets through.
        assertEquals("INVALID_CONTROL_URL", rejected { MeshArgs.join(mapOf("controlUrl" to "http://c.example", "authKey" to "k")) })
        assertEquals("INVALID_AUTH_KEY", rejected { MeshArgs.join(mapOf("controlUrl" to "https://c.example", "authKey" to " ")) })
        // Letters are lower-cased, spaces become hyphens and "!" is dropped. When nothing is left,
        // "phone" is used.
        assertEquals("samsung-galaxy-s24", MeshArgs.label("Samsung Galaxy S24!"))
        assertEquals("phone", MeshArgs.label("***"))
    }

    @Test
    fun clipOutcomesReadAsTheUserSeesThem() {
        val sent = ClipSendResult.parse("""{"outcome":"sent","sent":["a","b"],"queued":[],"queue_depth":0}""")
        assertEquals("Sent to 2 devices", sent.message())
        assertEquals("Waiting for your other device (3 in the queue)", ClipSendResult.parse("""{"outcome":"queued","queued":["a"],"queue_depth":3}""").message())
        assertEquals("Sent to 1; 1 waiting", ClipSendResult.parse("""{"outcome":"sent-and-queued","sent":["a"],"queued":["b"]}""").message())
        // Unparseable text still gives a result, with outcome "error" marked as worth showing.
        val broken = ClipSendResult.parse("not json")
        assertEquals("error", broken.outcome)
        assertTrue(broken.worthSaying)
        // A duplicate send is not worth telling the user.
        assertFalse(ClipSendResult.parse("""{"outcome":"duplicate"}""").worthSaying)
        assertEquals("disk full", ClipSendResult.parse("""{"outcome":"failed","reason":"disk full"}""").message())
    }

    @Test
    fun sharedNamesAreCleaned() {
        // Only the last path segment is kept, and each run of whitespace becomes a single space.
        assertEquals("My holiday photo.jpg", MeshFileShareActivity.safeName("../../My   holiday \t photo.jpg"))
        // Backslashes count as separators too.
        assertEquals("report.pdf", MeshFileShareActivity.safeName("C:\\Users\\me\\report.pdf"))
        // Characters like "<" and ">" and a trailing dot are dropped.
        assertEquals("abc", MeshFileShareActivity.safeName("a<b>c."))
        // Names are cut to 120 characters.
        assertEquals(120, MeshFileShareActivity.safeName("x".repeat(200)).length)
        // A name with nothing usable left, or null, becomes a generated "shared-" name.
        assertTrue(MeshFileShareActivity.safeName("..").startsWith("shared-"))
        assertTrue(MeshFileShareActivity.safeName(null).startsWith("shared-"))
    }
}
