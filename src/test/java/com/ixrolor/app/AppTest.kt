package com.ixrolor.app

import android.content.Intent
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun overlayRouteOpensTheDeepLink() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val overlay = FlutterEngineCache.getInstance().get("myCachedEngine")!!
        assertEquals(Dart.Reply("ok", true), Dart.call(overlay, "com.ixrolor.app/overlay_route", "open", mapOf("route" to "home")))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("ixrolor://home", started.dataString)
        assertEquals(Dart.Reply("ok", false), Dart.call(overlay, "com.ixrolor.app/overlay_route", "open", mapOf("route" to " ")))
        activity.finish()
    }
}
