/*
 * Keeps the ticker strip moving by rendering marquee frames on the main thread as a foreground
 * service. The tick runnable calls renderFrame and reposts itself every FRAME_INTERVAL_MS until
 * onDestroy clears running. renderFrame stops the service when no ticker is placed or the flag is
 * off; otherwise it turns elapsed time into loop progress and sends one bitmap to every ticker as
 * a partial update.
 */
package com.ixrolor.app.widgets

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.widget.RemoteViews
import com.ixrolor.app.R
import es.antonborri.home_widget.HomeWidgetPlugin
import org.json.JSONArray

/**
 * Foreground service that scrolls the ticker widget.
 *
 * While at least one ticker is placed and the ticker surface is enabled, it
 * renders a [TickerMarqueeRenderer] frame every [FRAME_INTERVAL_MS] and pushes
 * it to every placed ticker. It stops itself once no ticker is placed or the
 * surface is disabled.
 */
class TickerScrollService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Elapsed-realtime base for loop progress; set in onCreate so the first frame is at progress
     * 0.
     */
    private var loopStart = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            // Together with removeCallbacks in onDestroy, keeps the loop from reposting once the
            // service is torn down.
            if (!running) return
            renderFrame()
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        ensureChannel()
        // Called after ensureChannel because the notification names that channel; a service
        // launched with startForegroundService must make this call promptly.
        startForeground(NOTIF_ID, buildNotification())
        loopStart = SystemClock.elapsedRealtime()
        running = true
        handler.post(tick)
    }

    /**
     * If the system kills the service, START_STICKY lets it be recreated; onCreate then restarts
     * the loop, and renderFrame stops it again if no ticker remains.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        running = false
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    // Items come from the JSON list if present, else the plain text, else the placeholder.
    private fun loadItems(): List<String> {
        val data = HomeWidgetPlugin.getData(this)
        val itemsJson = data.getString(IxrolorTickerWidget.KEY_ITEMS, null)
        // Example: ["A", " ", ""] yields ["A"]; a list of only blank entries falls back to the
        // placeholder, and text that is not a JSON array is shown as one item as-is.
        if (itemsJson != null && !itemsJson.isBlank()) {
            return try {
                val array = JSONArray(itemsJson)
                val list = ArrayList<String>(array.length())
                for (i in 0 until array.length()) {
                    val item = array.optString(i, "").trim()
                    if (item.isNotEmpty()) {
                        list.add(item)
                    }
                }
                if (list.isEmpty()) {
                    listOf(getString(R.string.ixrolor_widget_ticker_placeholder))
                } else {
                    list
                }
            } catch (t: Throwable) {
                listOf(itemsJson)
            }
        }
        // Reached when the items key is absent or blank.
        val text = data.getString(IxrolorTickerWidget.KEY_TEXT, null)
            ?: getString(R.string.ixrolor_widget_ticker_placeholder)
        return listOf(text)
    }

    private fun renderFrame() {
        val mgr = AppWidgetManager.getInstance(this)
        val ids = mgr.getAppWidgetIds(ComponentName(this, IxrolorTickerWidget::class.java))
        if (ids.isEmpty()) {
            stopSelf()   // last ticker removed mid-loop
            return
        }
        // Honour the enabled gate too: a disabled strip never scrolls.
        if (!HomeWidgetPlugin.getData(this).getBoolean("ixrolor.surface.ticker.enabled", true)) {
            stopSelf()
            return
        }

        val items = loadItems()
        if (items.isEmpty()) return

        // One strip rendered once per frame, pushed to every ticker.
        val progress = ((SystemClock.elapsedRealtime() - loopStart) % LOOP_DURATION_MS) / LOOP_DURATION_MS
        // Rendered at the fixed WIDGET_WIDTH_PX by TICKER_HEIGHT_PX size, not at each widget's
        // actual size.
        val frame = TickerMarqueeRenderer.render(this, WIDGET_WIDTH_PX, TICKER_HEIGHT_PX, items, progress)
        for (id in ids) {
            val views = RemoteViews(packageName, R.layout.ixrolor_ticker_widget)
            views.setImageViewBitmap(R.id.ixrolor_ticker_image, frame)
            // A partial update changes only the image, keeping the click intent and slot bubbles
            // set by IxrolorTickerWidget.renderOne.
            mgr.partiallyUpdateAppWidget(id, views)
        }
    }

    private fun buildNotification(): Notification =
        Notification.Builder(this, NOTIF_CHANNEL_ID)
            .setContentTitle("IXROLOR")
            .setContentText("Live ticker active")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .setPriority(Notification.PRIORITY_MIN)
            .build()

    private fun ensureChannel() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel(NOTIF_CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(
                NOTIF_CHANNEL_ID,
                "IXROLOR Ticker",
                NotificationManager.IMPORTANCE_MIN,
            ).apply {
                description = "Keeps the IXROLOR home-screen ticker scrolling."
                setShowBadge(false)
            }
        )
    }

    companion object {
        const val NOTIF_CHANNEL_ID = "ixrolor_ticker_scroll"
        const val NOTIF_ID = 7778
        const val FRAME_INTERVAL_MS = 50L
        const val LOOP_DURATION_MS = 22000f
        const val WIDGET_WIDTH_PX = 1080
        const val TICKER_HEIGHT_PX = 176

        /**
         * Calling this again while the service runs reaches only onStartCommand, so the tick loop
         * is not started twice.
         */
        fun start(context: Context) {
            context.startForegroundService(Intent(context, TickerScrollService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, TickerScrollService::class.java))
        }
    }
}
