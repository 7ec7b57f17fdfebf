package com.ixrolor.app.launcher

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/**
 * Public launcher API wrappers — pure Android SDK, no reflection.
 *
 *  - `WallpaperManager.getInstance(ctx).getDesiredMinimumWidth()` and the screen size are
 *    used to estimate the launcher's page count and grid.
 *
 *  - `PackageManager.queryIntentActivities(CATEGORY_LAUNCHER)` walks every launchable app.
 *
 * Anything that fails here collapses to [GridProbe.Unsupported], an empty list or null.
 */
object LauncherAppsReader {

    /**
     * Convert one `ResolveInfo` into the [DisplacedIcon] shape; a failing `loadLabel`
     * falls back to the package name as label.
     */
    private fun toDisplacedIcon(pm: PackageManager, ri: ResolveInfo): DisplacedIcon? {
        val activityInfo = ri.activityInfo
        // Returns null for a missing package name so mapNotNull drops the entry instead of failing
        // the whole list.
        val packageName = activityInfo.packageName ?: return null
        var label = packageName
        runCatching { label = (ri.loadLabel(pm)?.toString()) ?: packageName }
        return DisplacedIcon(page = -1, col = -1, row = -1, packageName = packageName, className = activityInfo.name, label = label)
    }

    /** OEM-agnostic probe outcome. See [GridProbe]. */
    fun probeGrid(ctx: Context): GridProbe = runCatching {
        // Without a default launcher there is nothing to probe.
        val launcherPkg = defaultLauncherPackage(ctx) ?: return GridProbe.Unsupported

        val wm = WallpaperManager.getInstance(ctx)
        val displayMetrics = ctx.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        // The requested wallpaper surface is taken as at least the screen size.
        val requestedWidth = wm.desiredMinimumWidth.coerceAtLeast(screenWidth)
        val requestedHeight = wm.desiredMinimumHeight.coerceAtLeast(screenHeight)

        // Page count: how many screen widths the requested wallpaper spans, kept within 1..12.
        val pageCount = (requestedWidth / screenWidth.toFloat()).toInt().coerceIn(1, 12)
        // Row count: 6 for a tall wallpaper surface, 5 for a tall screen, otherwise 4.
        val rowGuess = when {
            // Checked first, so a wallpaper more than 1.4 times the screen height gives 6 rows
            // even on a tall screen.
            requestedHeight / screenHeight.toFloat() > 1.4 -> 6
            screenHeight.toFloat() / screenWidth.toFloat() > 2.0 -> 5
            else -> 4
        }
        // The guesses are always 4, 5 or 6, so this clamp never changes them.
        val rows = rowGuess.coerceIn(3, 7)

        // Column heuristic: there is no public API for columns, so map by launcher package.
        val columns = when {
            "nexuslauncher" in launcherPkg -> 5
            "samsung" in launcherPkg -> 4
            "oneplus" in launcherPkg -> 4
            "nova" in launcherPkg -> 4
            else -> 4
        }

        GridProbe.Ok(
            cols = columns,
            rows = rows,
            pageCount = pageCount,
            launcherPackage = launcherPkg,
        )
    }.getOrDefault(GridProbe.Unsupported)

    /**
     * Resolve the package of the user's default launcher via `HOME` category; null if it
     * cannot be resolved.
     */
    private fun defaultLauncherPackage(ctx: Context): String? = runCatching {
        val pm = ctx.packageManager
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
    }.getOrNull()

    /**
     * Every launchable app on the device, one per package, sorted by label. Excludes this
     * app (`ctx.packageName`).
     */
    fun probeInstalledLaunchables(ctx: Context): List<DisplacedIcon> = runCatching {
        val pm = ctx.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val list = @Suppress("DEPRECATION") pm.queryIntentActivities(intent, 0)
        list.asSequence()
            .filter { ri -> ri.activityInfo != null }
            .mapNotNull { ri -> toDisplacedIcon(pm, ri) }
            .filter { icon -> icon.packageName != ctx.packageName }
            .distinctBy { it.packageName }
            .sortedBy { it.label.lowercase() }
            .toList()
    }.getOrDefault(emptyList())

    /**
     * Renders the current wallpaper into a PNG in the cache directory and returns its
     * absolute path. Returns null if there is no wallpaper drawable or anything throws.
     */
    fun wallpaperAsTempUri(ctx: Context): String? = runCatching {
        val wm = WallpaperManager.getInstance(ctx)
        // Returning from runCatching yields null without throwing, so this and a thrown error both
        // end in null.
        val drawable: Drawable = wm.drawable ?: return@runCatching null
        // Some drawables report -1 for their intrinsic size; createBitmap rejects zero or negative
        // sizes, so each side is at least 1.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        // Fixed name, so each call overwrites the previous file at the same path.
        val outFile = java.io.File(ctx.cacheDir, "ixrolor_wallpaper_probe.png")
        java.io.FileOutputStream(outFile).use { out ->
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 80, out)
        }
        outFile.absolutePath
    }.getOrNull()
}
