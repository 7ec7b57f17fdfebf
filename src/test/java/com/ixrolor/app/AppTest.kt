package com.ixrolor.app

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import com.ixrolor.app.mesh.MeshNodeService
import com.ixrolor.app.overlay.PanelTriggerReceiver
import com.ixrolor.app.widgets.IxrolorHomeWidget
import com.ixrolor.app.widgets.IxrolorPersonalPillWidget
import com.ixrolor.app.widgets.IxrolorPinResultReceiver
import com.ixrolor.app.widgets.IxrolorTickerWidget
import com.ixrolor.app.widgets.TickerScrollService
import es.antonborri.home_widget.HomeWidgetPlugin
import flutter.overlay.window.flutter_overlay_window.OverlayService
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Each getter reads again on every use, because Robolectric gives each test its own
     * Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * The !! fails the test at once if nothing is cached under "myCachedEngine" after boot.
     */
    private val overlay get() = FlutterEngineCache.getInstance().get("myCachedEngine")!!

    @Before
    fun boot() {
        // The engine cache outlives Robolectric's Application of an earlier test: start this one afresh.
        FlutterEngineCache.getInstance().clear()
        // The order is Application, then Dart.listen, then the activity.
        app.onCreate()
        Dart.listen()
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun overlayRouteOpensTheDeepLinkAndRefusesABlankRoute() {
        assertEquals(Dart.Reply("ok", true), Dart.call(overlay, "com.ixrolor.app/overlay_route", "open", mapOf("route" to "home")))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("ixrolor://home", started.dataString)
        assertEquals(app.packageName, started.`package`)
        // A blank route and missing arguments both answer false. The next assert checks that
        // neither started anything.
        assertEquals(Dart.Reply("ok", false), Dart.call(overlay, "com.ixrolor.app/overlay_route", "open", mapOf("route" to " ")))
        assertEquals(Dart.Reply("ok", false), Dart.call(overlay, "com.ixrolor.app/overlay_route", "open", null))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun panelTriggerWithOverlayPermissionShowsTheOverlayOnThatSide() {
        // The side is "left" before any trigger.
        assertEquals(Dart.Reply("ok", "left"), Dart.call(overlay, "com.ixrolor.app/overlay_side", "get"))
        // The overlay permission is granted before the trigger, so the overlay path is taken.
        ShadowSettings.setCanDrawOverlays(true)
        app.sendBroadcast(Intent(PanelTriggerReceiver.ACTION_SHOW_RIGHT).setPackage(app.packageName))
        // The broadcast is handled asynchronously, so the test waits for the sideChanged message
        // before asserting.
        Dart.await { Dart.sent.any { it.channel == "com.ixrolor.app/overlay_side" } }
        assertEquals(Dart.Sent("com.ixrolor.app/overlay_side", "sideChanged", "right"), Dart.sent.single { it.channel == "com.ixrolor.app/overlay_side" })
        assertEquals(Dart.Reply("ok", "right"), Dart.call(overlay, "com.ixrolor.app/overlay_side", "get"))
        // The mesh node's service may have been started too when MainActivity came up.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className != MeshNodeService::class.java.name }
        assertEquals(OverlayService::class.java.name, start.component!!.className)
        // Runs the service with the exact intent that was started. The right side shows
        // "Business".
        Robolectric.buildService(OverlayService::class.java, start).create().startCommand(0, 1)
        assertEquals("Business", OverlayService.shownContent)

        app.sendBroadcast(Intent(PanelTriggerReceiver.ACTION_HIDE).setPackage(app.packageName))
        // The looper is idled so the hide broadcast is handled before the stop is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(OverlayService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun panelTriggerWithoutOverlayPermissionOpensTheInAppPanelAndRefreshesHomeWidgets() {
        // Without the overlay permission, the trigger opens the in-app panel instead.
        ShadowSettings.setCanDrawOverlays(false)
        val home = widgets.createWidget(IxrolorHomeWidget::class.java, R.layout.ixrolor_home_widget)
        // Clears the broadcasts from widget creation, so only the refresh caused by the click is
        // counted.
        shadowOf(app).clearBroadcastIntents()
        val left = widgets.getViewFor(home).findViewById<View>(R.id.ixrolor_home_left)!!
        val right = widgets.getViewFor(home).findViewById<View>(R.id.ixrolor_home_right)!!
        // The home widget's left button is the trigger.
        left.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Left opens the personal panel.
        assertEquals("ixrolor://personal", shadowOf(app).nextStartedActivity.dataString)
        // Exactly one update broadcast must follow, aimed at the home widget provider and carrying
        // this widget's id.
        val refresh = shadowOf(app).broadcastIntents.single { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        assertEquals(IxrolorHomeWidget::class.java.name, refresh.component!!.className)
        assertTrue(refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.contains(home))
        right.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("ixrolor://business", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun pillWidgetDrawsSavedSlotsAndHidesWhenDisabled() {
        val data = HomeWidgetPlugin.getData(app)
        val id = widgets.createWidget(IxrolorPersonalPillWidget::class.java, R.layout.ixrolor_personal_pill)
        var view = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ixrolor_personal_slot_plus)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ixrolor_personal_slot_icon)!!.visibility)

        // Slot 0 gets a route but no icon. The icon view still turns visible and the plus view
        // hides.
        data.edit().putString("ixrolor.slot.0.route", "business").commit()
        IxrolorPersonalPillWidget().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        view = widgets.getViewFor(id)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ixrolor_personal_slot_plus)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ixrolor_personal_slot_icon)!!.visibility)
        // Tapping the right view opens slot 0's route.
        view.findViewById<View>(R.id.ixrolor_personal_right)!!.performClick()
        assertEquals("ixrolor://business", shadowOf(app).nextStartedActivity.dataString)

        // When the surface is disabled, the buttons become INVISIBLE, not GONE.
        data.edit().putBoolean("ixrolor.surface.personal.enabled", false).commit()
        IxrolorPersonalPillWidget().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        view = widgets.getViewFor(id)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.ixrolor_personal_left)!!.visibility)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.ixrolor_personal_right)!!.visibility)
    }

    @Test
    fun tickerScrollsItsItemsOrThePlaceholderAndStopsWhenDisabled() {
        val data = HomeWidgetPlugin.getData(app)
        // An item list of only blank strings falls back to the placeholder.
        data.edit().putString(IxrolorTickerWidget.KEY_ITEMS, "[\" \"]").commit()
        val id = widgets.createWidget(IxrolorTickerWidget::class.java, R.layout.ixrolor_ticker_widget)
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.ixrolor_ticker_strip)!!.visibility)
        val start = shadowOf(app).nextStartedService
        assertEquals(TickerScrollService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(TickerScrollService::class.java, start).create()
        // loadItems is private, so the test reaches it by reflection.
        val loadItems = TickerScrollService::class.java.getDeclaredMethod("loadItems").apply { isAccessible = true }
        val placeholder = listOf(app.getString(R.string.ixrolor_widget_ticker_placeholder))
        assertEquals(placeholder, loadItems.invoke(service.get()))
        data.edit().putString(IxrolorTickerWidget.KEY_ITEMS, "[\"A\", \" \", \"B\"]").commit()
        // Blank items are dropped and the order of the rest is kept.
        assertEquals(listOf("A", "B"), loadItems.invoke(service.get()))
        // An empty item list falls back to the KEY_TEXT value.
        data.edit().putString(IxrolorTickerWidget.KEY_ITEMS, "").putString(IxrolorTickerWidget.KEY_TEXT, "News").commit()
        assertEquals(listOf("News"), loadItems.invoke(service.get()))
        service.destroy()

        // Disabling the ticker hides its strip and stops the scroll service.
        data.edit().putBoolean("ixrolor.surface.ticker.enabled", false).commit()
        IxrolorTickerWidget().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.ixrolor_ticker_strip)!!.visibility)
        assertEquals(TickerScrollService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun applicationRevivesPinnedTickers() {
        val id = widgets.createWidget(IxrolorTickerWidget::class.java, R.layout.ixrolor_ticker_widget)
        shadowOf(app).clearBroadcastIntents()
        // A fresh onCreate sends exactly one update broadcast for the pinned ticker's ids.
        app.onCreate()
        val bump = shadowOf(app).broadcastIntents.single()
        assertEquals(IxrolorTickerWidget::class.java.name, bump.component!!.className)
        assertArrayEquals(intArrayOf(id), bump.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
    }

    @Test
    fun pinResultCountsOnlyCallbacksWithProviderAndWidgetId() {
        val provider = IxrolorTickerWidget::class.java.name
        fun pin(extras: Intent.() -> Unit) = app.sendBroadcast(Intent(IxrolorPinResultReceiver.ACTION_PIN_RESULT).setPackage(app.packageName).apply(extras))
        // Only this call carries both the provider and the widget id. The next two each miss one
        // and must not be counted, so the count is 1.
        pin { putExtra(IxrolorPinResultReceiver.EXTRA_PROVIDER, provider); putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7) }
        pin { putExtra(IxrolorPinResultReceiver.EXTRA_PROVIDER, provider) }
        pin { putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, IxrolorPinResultReceiver.confirmedCount(app, provider))
    }
}
