package com.ixrolor.app.launcher

/**
 * One launcher icon: its position in the layout plus the app it launches.
 *
 * [page] and [col]/[row] are positions in the layout (-1 when unknown, as for entries
 * built from the list of installed launchable apps).
 */
data class DisplacedIcon(
    val page: Int,
    val col: Int,
    val row: Int,
    val packageName: String,
    /** Activity class name; null when unknown. */
    val className: String?,
    val label: String,
)
