package com.ixrolor.app.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.RemoteViews
import com.ixrolor.app.R
import com.ixrolor.app.overlay.PanelTriggerReceiver
import es.antonborri.home_widget.HomeWidgetProvider

/**
 * IXROLOR — home-screen widget with two buttons that open the personal (left) and business
 * (right) panel through [PanelTriggerReceiver].
 */
class IxrolorHomeWidget : HomeWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        // Every widget instance gets the same RemoteViews, since all of them show the same two
        // buttons.
        val views = RemoteViews(context.packageName, R.layout.ixrolor_home_widget)
        // Each button has its own fixed request code and action, so the two PendingIntents never
        // replace each other.
        views.setOnClickPendingIntent(R.id.ixrolor_home_left, trigger(context, PanelTriggerReceiver.ACTION_SHOW_LEFT, 1101))
        views.setOnClickPendingIntent(R.id.ixrolor_home_right, trigger(context, PanelTriggerReceiver.ACTION_SHOW_RIGHT, 1102))
        for (widgetId in appWidgetIds) appWidgetManager.updateAppWidget(widgetId, views)
    }

    private fun trigger(context: Context, action: String, requestCode: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            requestCode,
            Intent(context, PanelTriggerReceiver::class.java).setAction(action).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
