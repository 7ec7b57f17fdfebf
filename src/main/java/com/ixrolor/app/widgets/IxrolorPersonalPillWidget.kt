package com.ixrolor.app.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.RemoteViews
import com.ixrolor.app.R
import com.ixrolor.app.overlay.PanelTriggerReceiver
import es.antonborri.home_widget.HomeWidgetProvider

/**
 * IXROLOR — Personal pill home-screen widget.
 *
 * One pill-shaped surface, two slots:
 *   – Left slot  → fires [PanelTriggerReceiver] with the SHOW_LEFT action
 *   – Right slot → persisted slot 0, rendered by [WidgetSlotRenderer]
 *
 * When the personal surface is disabled both slots are hidden.
 */
class IxrolorPersonalPillWidget : HomeWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        // A missing key counts as enabled, so the pill shows both slots until the flag is written
        // false.
        val surfaceEnabled = widgetData.getBoolean("ixrolor.surface.personal.enabled", true)
        for (widgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.ixrolor_personal_pill)

            // Disabled widgets still get a full update so stale click targets and slot content are
            // replaced; the loop then skips wiring.
            if (!surfaceEnabled) {
                views.setViewVisibility(R.id.ixrolor_personal_left, View.INVISIBLE)
                views.setViewVisibility(R.id.ixrolor_personal_right, View.INVISIBLE)
                appWidgetManager.updateAppWidget(widgetId, views)
                continue
            } else {
                views.setViewVisibility(R.id.ixrolor_personal_left, View.VISIBLE)
                views.setViewVisibility(R.id.ixrolor_personal_right, View.VISIBLE)
            }

            // LEFT pill slot → open the IXROLOR panel from the left edge.
            val leftTrigger = Intent(context, PanelTriggerReceiver::class.java).apply {
                // Explicit component plus package keeps this broadcast inside the app; the action
                // must match what the receiver handles.
                action = PanelTriggerReceiver.ACTION_SHOW_LEFT
                setPackage(context.packageName)
            }
            // Request code 1001 is shared by every pill instance; with FLAG_UPDATE_CURRENT they
            // all resolve to the same PendingIntent, which is fine because the intent carries no
            // per-widget data.
            views.setOnClickPendingIntent(
                R.id.ixrolor_personal_left,
                PendingIntent.getBroadcast(
                    context,
                    1001,
                    leftTrigger,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )

            // RIGHT pill slot → persisted slot 0 via the shared renderer.
            WidgetSlotRenderer.renderSlot(
                context, views, widgetData, widgetId, 0,
                R.id.ixrolor_personal_right,
                R.id.ixrolor_personal_slot_icon,
                R.id.ixrolor_personal_slot_plus,
                IxrolorPersonalPillWidget::class.java,
            )
            // The update is pushed only after the renderer has filled the right slot into the same
            // RemoteViews.
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    companion object {
        const val KEY_PERSONAL_STATUS = "ixrolor.personal.status"
        const val KEY_PERSONAL_COUNT = "ixrolor.personal.count"
        const val KEY_PERSONAL_ACTIVE = "ixrolor.personal.active"
    }
}
