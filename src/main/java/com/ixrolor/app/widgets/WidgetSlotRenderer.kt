package com.ixrolor.app.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.ixrolor.app.MainActivity

/**
 * Draws one saved widget slot. Dart saves a slot through home_widget as
 * `ixrolor.slot.N.route` (the app route its tap opens) and `ixrolor.slot.N.icon` (the path of its
 * icon image). A filled slot shows its icon and opens its route; an empty one shows the plus view.
 */
object WidgetSlotRenderer {

    fun routeKey(slot: Int) = "ixrolor.slot.$slot.route"

    fun iconKey(slot: Int) = "ixrolor.slot.$slot.icon"

    fun renderSlot(
        context: Context,
        views: RemoteViews,
        prefs: SharedPreferences,
        widgetId: Int,
        slot: Int,
        slotViewId: Int,
        iconViewId: Int,
        plusViewId: Int,
        providerClass: Class<*>,
    ) {
        val route = prefs.getString(routeKey(slot), null)
        // A blank route counts as an empty slot: the plus view shows and no click intent is set.
        if (route.isNullOrBlank()) {
            views.setViewVisibility(iconViewId, View.GONE)
            views.setViewVisibility(plusViewId, View.VISIBLE)
            return
        }
        // A missing icon path or a file that fails to decode gives null, so no bitmap is set. The
        // icon view is shown all the same.
        prefs.getString(iconKey(slot), null)?.let(BitmapFactory::decodeFile)?.let { views.setImageViewBitmap(iconViewId, it) }
        views.setViewVisibility(iconViewId, View.VISIBLE)
        views.setViewVisibility(plusViewId, View.GONE)
        val open = Intent(Intent.ACTION_VIEW, Uri.parse("ixrolor://$route"), context, MainActivity::class.java)
        // One request code per provider, widget and slot keeps each slot's PendingIntent its own.
        val requestCode = (providerClass.name.hashCode() * 31 + widgetId) * 8 + slot
        views.setOnClickPendingIntent(
            slotViewId,
            PendingIntent.getActivity(context, requestCode, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE),
        )
    }
}
