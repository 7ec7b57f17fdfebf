package com.ixrolor.app.launcher

/**
 * Result of probing the system launcher for its grid and page count at runtime.
 *
 * The grid is estimated from the wallpaper size the launcher requests, the screen size and
 * the default launcher's package name. Anything the probe cannot figure out collapses to
 * [Unsupported].
 */
sealed class GridProbe {
    /**
     * Dimensions and page count are heuristic estimates, not values read from the launcher.
     */
    data class Ok(
        val cols: Int,
        val rows: Int,
        val pageCount: Int,
        /** Package of the default launcher that was probed. */
        val launcherPackage: String,
    ) : GridProbe()

    /**
     * Single shared instance, so results can be compared with == or matched in when.
     */
    object Unsupported : GridProbe()
}
