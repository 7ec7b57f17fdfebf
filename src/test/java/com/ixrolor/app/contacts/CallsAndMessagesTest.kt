package com.ixrolor.app.contacts

import android.Manifest
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallsAndMessagesTest {
    @Test
    fun callsAndMessagesAnswerAsWrittenAndReportTheGrant() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        val none = Dart.Reply("ok", emptyList<Any>())
        // With no call-log permission, even a limit of 2000 gives an empty list.
        assertEquals(none, Dart.call(engine, "com.ixrolor.app/call_log", "recentMissedCalls", mapOf("limit" to 2000)))
        assertEquals(none, Dart.call(engine, "com.ixrolor.app/sms", "recentMessages", null))
        // The sms channel has no "send" method.
        assertEquals("notImplemented", Dart.call(engine, "com.ixrolor.app/sms", "send").kind)

        val update = "com.ixrolor.app/contact_update"
        // The capability map reports that contact updates are not supported.
        assertEquals(false, (Dart.call(engine, update, "capability").value as Map<*, *>)["supported"])
        assertEquals(Dart.Reply("ok", false), Dart.call(engine, update, "ensurePermission", mapOf("kind" to "callLog")))
        // Only READ_CALL_LOG is granted, so callLog turns true below while contacts stays false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG)
        assertEquals(Dart.Reply("ok", true), Dart.call(engine, update, "ensurePermission", mapOf("kind" to "callLog")))
        assertEquals(Dart.Reply("ok", false), Dart.call(engine, update, "ensurePermission", mapOf("kind" to "contacts")))
        assertEquals(none, Dart.call(engine, update, "recentCalls"))
        assertEquals(none, Dart.call(engine, update, "recentTexts"))
    }
}
