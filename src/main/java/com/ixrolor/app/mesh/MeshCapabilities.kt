package com.ixrolor.app.mesh

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

/**
 * Whether the app is allowed to do what it needs to get the user's attention,
 * as one place to read it and one to act from.
 *
 * Every alert path depends on some combination of these: exact alarms for
 * "wake me", notification importance for "be loud", the full-screen-intent
 * grant for "show over someone else's fullscreen", DND access for "break
 * through". Each one is probed, readable on its own, and surfaced to the UI.
 *
 * The `request*` functions open the right settings page; they do not grant
 * anything.
 */
object MeshCapabilities {
  private const val TAG = "IxrolorMeshCaps"

  /** A snapshot, for the UI and for logs. One call, one consistent view. */
  fun state(ctx: Context): Map<String, Any> = mapOf(
    "exactAlarms" to exactAlarmsGranted(ctx),
    "dndBypass" to dndBypassGranted(ctx),
    "fullScreenIntent" to fullScreenIntentGranted(ctx),
    "notifications" to notificationsEnabled(ctx),
    "alertChannelSilenced" to alertChannelSilenced(ctx),
  )

  fun exactAlarmsGranted(ctx: Context): Boolean {
    // Exact-alarm permission only exists from API 31 (Android 12); below that every app may
    // schedule exact alarms, so true is correct.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
    return (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
  }

  /** Is the caller on the notification-policy allowlist? Without it a
   *  channel that asked to bypass DND simply does not — silently. */
  fun dndBypassGranted(ctx: Context): Boolean = try {
    // A failure to read is reported as not granted, so the UI prompts rather than assuming
    // break-through works.
    nm(ctx).isNotificationPolicyAccessGranted
  } catch (t: Throwable) {
    Log.w(TAG, "policy access unreadable: ${t.javaClass.simpleName}")
    false
  }

  /** On Android 14 and later this is a special access, so declaring the
   *  permission is not enough on its own. */
  fun fullScreenIntentGranted(ctx: Context): Boolean {
    // Below API 34 declaring the permission is enough, so there is nothing to probe.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true
    return try { nm(ctx).canUseFullScreenIntent() } catch (t: Throwable) {
      Log.w(TAG, "full-screen intent state unreadable: ${t.javaClass.simpleName}")
      false
    }
  }

  /**
   * Any failure reads as disabled, the conservative answer for a status screen.
   */
  fun notificationsEnabled(ctx: Context): Boolean =
    try { nm(ctx).areNotificationsEnabled() } catch (_: Throwable) { false }

  /** True when the alarm channel exists but sits below default importance.
   *  Channels cannot be made louder by the app after creation, so this is
   *  what lets the UI notice rather than assume. */
  fun alertChannelSilenced(ctx: Context): Boolean {
    // A channel that was never created is not counted as silenced; ensure() is expected to have
    // run first.
    val ch = nm(ctx).getNotificationChannel(MeshChannels.ALARM) ?: return false
    // IMPORTANCE_NONE is below DEFAULT too, so the first test only spells out the "blocked
    // entirely" case.
    return ch.importance == NotificationManager.IMPORTANCE_NONE ||
      ch.importance < NotificationManager.IMPORTANCE_DEFAULT
  }

  // --- the settings pages themselves. None of these grants anything. ---

  fun requestExactAlarms(ctx: Context): Boolean {
    // There is no such settings page before API 31; false tells the caller nothing was opened.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
    return start(ctx, Intent(
      Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
      Uri.parse("package:${ctx.packageName}"),
    ))
  }

  /**
   * This page lists every app rather than taking a package Uri, so the user still has to find this
   * one.
   */
  fun requestDndAccess(ctx: Context): Boolean =
    start(ctx, Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))

  fun requestFullScreenIntent(ctx: Context): Boolean {
    // The full-screen-intent page only exists from API 34.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false
    return start(ctx, Intent(
      Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
      Uri.parse("package:${ctx.packageName}"),
    ))
  }

  fun requestNotifications(ctx: Context): Boolean =
    start(ctx, Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
      .putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName))

  // --- plumbing ---

  fun nm(ctx: Context) =
    ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  /** Opens a settings page; a device with no activity for it gets false
   *  rather than a crash. */
  private fun start(ctx: Context, intent: Intent): Boolean = try {
    // Callers may pass an application context, which cannot start an activity without a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    ctx.startActivity(intent)
    true
  } catch (t: Throwable) {
    Log.w(TAG, "no activity for ${intent.action}: ${t.javaClass.simpleName}")
    false
  }
}
