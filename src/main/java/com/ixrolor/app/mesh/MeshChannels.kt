package com.ixrolor.app.mesh

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri

/**
 * Every channel the app posts to.
 *
 * A channel's importance is frozen the moment it is created, and so are its
 * vibration pattern and its DND bypass, so each kind of notification gets a
 * channel of its own.
 */
object MeshChannels {

  /** Alarms the user or their own devices set, and wake-ups. Loud, with the
   *  bundled alarm sound. */
  const val ALARM = "ixrolor_security_alerts"

  /** Something on one of the user's devices needs them now. Sound, no full
   *  screen. */
  const val ALERT = "ixrolor_mesh_alert"

  /** Something a person sent; it can be answered from the notification. */
  const val MESSAGE = "ixrolor_mesh_message"

  /** A file arrived, a copy landed, a device joined. Silent and grouped. */
  const val ACTIVITY = "ixrolor_mesh_activity"

  /** The one ongoing notice that this phone is reachable by the user's other
   *  devices. */
  const val STATUS = "ixrolor_mesh_status"

  /**
   * Every channel is created in this group, so the system settings show them together.
   */
  const val GROUP = "ixrolor_mesh"

  /** Every action a mesh notification may carry. */
  val ACTIONS = setOf("paste", "send_back", "open", "snooze", "dismiss", "reply", "approve_yes", "approve_no", "offer_accept", "offer_decline")

  /** Vibration pattern of the alarm channel. */
  val alertVibration = longArrayOf(0, 600, 250, 600, 250, 900)

  /** Creates the channel group and every channel; safe to call again. */
  fun ensure(ctx: Context) {
    // Channel creation is idempotent: an existing channel keeps the user's settings and is not
    // overwritten.
    val nm = MeshCapabilities.nm(ctx)
    nm.createNotificationChannelGroup(NotificationChannelGroup(GROUP, "Your devices"))

    // USAGE_ALARM routes the sound through the alarm stream, so it follows alarm volume rather
    // than ringer volume.
    val attrs = AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_ALARM)
      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
      .build()
    val bundled = Uri.parse("android.resource://${ctx.packageName}/raw/ixrolor_alert")
    // Read once here; a grant made later does not reach channels that already exist, since bypass
    // is frozen at creation.
    val breaksDnd = MeshCapabilities.dndBypassGranted(ctx)

    // HIGH importance is what allows heads-up display; a lower value here could never be raised
    // afterwards by the app.
    nm.createNotificationChannel(NotificationChannel(
      ALARM, "Alarms and wake-ups", NotificationManager.IMPORTANCE_HIGH
    ).apply {
      description = "Alarms you or your own devices set, and wake-ups. Loud on purpose."
      group = GROUP
      setSound(bundled, attrs)
      enableVibration(true)
      vibrationPattern = alertVibration
      enableLights(true)
      // Gated on the policy grant: otherwise this flag does not fail, it just
      // does nothing.
      if (breaksDnd) setBypassDnd(true)
    })

    nm.createNotificationChannel(NotificationChannel(
      ALERT, "Alerts from your devices", NotificationManager.IMPORTANCE_HIGH
    ).apply {
      description = "Something on one of your devices needs you now. Sound, no full screen."
      group = GROUP
      // No bundled sound: this channel keeps the system default.
      enableVibration(true)
      if (breaksDnd) setBypassDnd(true)
    })

    // DEFAULT importance makes a sound but no heads-up, unlike the two alert channels.
    nm.createNotificationChannel(NotificationChannel(
      MESSAGE, "Messages", NotificationManager.IMPORTANCE_DEFAULT
    ).apply {
      description = "Something a person sent you. You can reply from the notification."
      group = GROUP
      enableVibration(true)
    })

    // LOW importance is silent in the shade, so disabling vibration just keeps that explicit.
    nm.createNotificationChannel(NotificationChannel(
      ACTIVITY, "Activity", NotificationManager.IMPORTANCE_LOW
    ).apply {
      description = "A file arrived, a copy landed, a device joined. Silent, grouped."
      group = GROUP
      setShowBadge(false)
      enableVibration(false)
    })

    nm.createNotificationChannel(NotificationChannel(
      STATUS, "Device link", NotificationManager.IMPORTANCE_LOW
    ).apply {
      description = "The one ongoing notice that says this phone is reachable by your other devices."
      group = GROUP
      setShowBadge(false)
      enableVibration(false)
    })

  }

  /** Per-channel group key, so notifications of one kind stack together. */
  fun groupFor(channelId: String) = "ixrolor.mesh.$channelId"

  // The actions themselves.

  /**
   * These values match the entries of ACTIONS; a new action has to be added in both places.
   */
  const val ACTION_PASTE = "paste"
  const val ACTION_SEND_BACK = "send_back"
  const val ACTION_OPEN = "open"
  const val ACTION_SNOOZE = "snooze"
  const val ACTION_DISMISS = "dismiss"
  const val ACTION_REPLY = "reply"

  const val ACTION_APPROVE_YES = "approve_yes"
  const val ACTION_APPROVE_NO = "approve_no"
  const val ACTION_OFFER_ACCEPT = "offer_accept"
  const val ACTION_OFFER_DECLINE = "offer_decline"
}
