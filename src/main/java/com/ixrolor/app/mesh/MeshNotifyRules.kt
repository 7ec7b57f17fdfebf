package com.ixrolor.app.mesh

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Which apps' notifications are allowed through to the rest of the mesh.
 *
 * Default is deny: an app that has never been decided about reads as not
 * allowed.
 *
 * Every key is namespaced with a prefix, because all of them share one
 * SharedPreferences file. Keys are package names.
 *
 * Seeing an app is recorded by writing the default for it, so that the list
 * of seen apps can be read back from the stored keys.
 */
object MeshNotifyRules {

    private const val PREFS = "ixrolor_mesh_notify_rules"
    private const val KEY_ALLOW_PREFIX = "allow:"
    private const val KEY_SEEN_PREFIX = "seen:"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Whether notifications from this app are allowed. Unknown apps are not. */
    fun isAllowed(ctx: Context, pkg: String): Boolean =
        prefs(ctx).getBoolean(KEY_ALLOW_PREFIX + pkg, false)

    fun setAllowed(ctx: Context, pkg: String, allowed: Boolean) {
        // Marking the app as seen here makes a decision show up in listSeen. It also keeps
        // noteSeen from later resetting the decision to deny.
        prefs(ctx).edit().putBoolean(KEY_SEEN_PREFIX + pkg, true)
            .putBoolean(KEY_ALLOW_PREFIX + pkg, allowed).apply()
    }

    fun noteSeen(ctx: Context, pkg: String) {
        val p = prefs(ctx)
        // Only the first sighting writes anything, so an existing allow is never overwritten by
        // the default.
        if (!p.contains(KEY_SEEN_PREFIX + pkg)) {
            p.edit().putBoolean(KEY_SEEN_PREFIX + pkg, true)
                .putBoolean(KEY_ALLOW_PREFIX + pkg, false).apply()
        }
    }

    fun listSeen(ctx: Context): String {
        val p = prefs(ctx)
        val pm = ctx.applicationContext.packageManager
        // Every seen app has a "seen:" key, so stripping the prefix gives the package list.
        // Sorting keeps the order stable between calls.
        val seen = p.all.keys.filter { it.startsWith(KEY_SEEN_PREFIX) }
            .map { it.removePrefix(KEY_SEEN_PREFIX) }
            .sorted()
        return JSONObject().put("apps", JSONArray().apply {
            for (pkg in seen) {
                // An app that has since been uninstalled has no label, so its package name is
                // shown instead.
                val label = try {
                    pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    pkg
                }
                put(JSONObject().put("package", pkg).put("label", label)
                    .put("allowed", isAllowed(ctx, pkg)))
            }
        }).toString()
    }
}
