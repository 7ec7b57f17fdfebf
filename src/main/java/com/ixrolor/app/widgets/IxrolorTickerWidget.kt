/*
 * Renders the ticker strip widget and keeps TickerScrollService in step with it. onUpdate reads
 * the ticker enabled flag once, draws each placed widget through renderOne, then starts or stops
 * the service to match that flag. onEnabled and onDisabled start and stop it when the first ticker
 * is placed and the last is removed. renderOne sets the strip's visibility, tap target and five
 * slot bubbles, while the moving marquee image is filled in separately by the service from
 * KEY_TEXT and KEY_ITEMS.
 */
package com.ixrolor.app.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.ixrolor.app.MainActivity
import com.ixrolor.app.R
import es.antonborri.home_widget.HomeWidgetLaunchIntent
import es.antonborri.home_widget.HomeWidgetProvider

/**
 * IXROLOR — Live ticker strip home-screen widget.
 *
 * The strip's scrolling is driven by [TickerScrollService], which runs while
 * the ticker is placed and enabled.
 *
 * Data keys:
 *   ixrolor.ticker.text   String   – ticker content
 *   ixrolor.ticker.items  String   – JSON-encoded list of items (optional)
 */
class IxrolorTickerWidget : HomeWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        // Defaults to true, so a missing key leaves the ticker shown and scrolling; the service
        // reads the same key on every frame.
        val surfaceEnabled = widgetData.getBoolean("ixrolor.surface.ticker.enabled", true)
        for (widgetId in appWidgetIds) {
            renderOne(context, appWidgetManager, widgetId, widgetData, surfaceEnabled)
        }
        // The scroller runs only while the ticker is enabled.
        if (surfaceEnabled) TickerScrollService.start(context) else TickerScrollService.stop(context)
    }

    /**
     * Starts the service even when the surface flag is off; in that case the service's first frame
     * finds the flag false and stops itself.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // First ticker placed → start the foreground scroller.
        TickerScrollService.start(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Last ticker removed → stop the scroller.
        TickerScrollService.stop(context)
    }

    private fun renderOne(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetId: Int,
        widgetData: SharedPreferences,
        surfaceEnabled: Boolean = true,
    ) {
        // A fresh RemoteViews per widget; sending it with updateAppWidget replaces the whole
        // layout, discarding the marquee frame the service last pushed until its next partial
        // update sets one again.
        val views = RemoteViews(context.packageName, R.layout.ixrolor_ticker_widget)

        // Disabled: only the strip is hidden, and no click intent or slot is set before returning.
        if (!surfaceEnabled) {
            views.setViewVisibility(R.id.ixrolor_ticker_strip, View.INVISIBLE)
            appWidgetManager.updateAppWidget(widgetId, views)
            return
        }

        // Tapping the strip opens the app.
        views.setViewVisibility(R.id.ixrolor_ticker_strip, View.VISIBLE)
        views.setOnClickPendingIntent(
            R.id.ixrolor_ticker_strip,
            HomeWidgetLaunchIntent.getActivity(context, MainActivity::class.java, Uri.parse("ixrolor://home"))
        )

        // The five slot bubbles, in slot order 0..4.
        WidgetSlotRenderer.renderSlot(
            context, views, widgetData, widgetId, 0,
            R.id.ixrolor_ticker_slot_0,
            R.id.ixrolor_ticker_slot_0_icon,
            R.id.ixrolor_ticker_slot_0_plus,
            IxrolorTickerWidget::class.java,
        )
        WidgetSlotRenderer.renderSlot(
            context, views, widgetData, widgetId, 1,
            R.id.ixrolor_ticker_slot_1,
            R.id.ixrolor_ticker_slot_1_icon,
            R.id.ixrolor_ticker_slot_1_plus,
            IxrolorTickerWidget::class.java,
        )
        WidgetSlotRenderer.renderSlot(
            context, views, widgetData, widgetId, 2,
            R.id.ixrolor_ticker_slot_2,
            R.id.ixrolor_ticker_slot_2_icon,
            R.id.ixrolor_ticker_slot_2_plus,
            IxrolorTickerWidget::class.java,
        )
        WidgetSlotRenderer.renderSlot(
            context, views, widgetData, widgetId, 3,
            R.id.ixrolor_ticker_slot_3,
            R.id.ixrolor_ticker_slot_3_icon,
            R.id.ixrolor_ticker_slot_3_plus,
            IxrolorTickerWidget::class.java,
        )
        WidgetSlotRenderer.renderSlot(
            context, views, widgetData, widgetId, 4,
            R.id.ixrolor_ticker_slot_4,
            R.id.ixrolor_ticker_slot_4_icon,
            R.id.ixrolor_ticker_slot_4_plus,
            IxrolorTickerWidget::class.java,
        )
        // One full update per widget, sent only after all five slots are set on the same views.
        appWidgetManager.updateAppWidget(widgetId, views)
    }

    /**
     * Keys written to the widget data that TickerScrollService.loadItems reads; KEY_ITEMS wins
     * over KEY_TEXT whenever it holds non-blank text.
     */
    companion object {
        const val KEY_TEXT = "ixrolor.ticker.text"
        const val KEY_ITEMS = "ixrolor.ticker.items"
    }
}
