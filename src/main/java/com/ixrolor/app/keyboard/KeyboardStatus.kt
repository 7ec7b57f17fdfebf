package com.ixrolor.app.keyboard

/**
 * Reasoning over the two system keyboard settings values: the enabled
 * list is a colon separated set of ids, the default value is a single id.
 */
object KeyboardStatus {

    /** Parses the colon separated enabled list into normalised ids. */
    fun enabledIds(setting: String?): List<String> =
        setting.orEmpty().split(':').map { normalise(it) }.filter { it.isNotEmpty() }

    /**
     * Reduces any id form to "package/full.Class" so the two settings values and our own id
     * compare as plain strings. For example "com.x/.Svc" and "com.x/Svc" both become
     * "com.x/com.x.Svc". A blank id, or one with no slash or an empty side of the slash, gives "".
     */
    fun normalise(id: String?): String {
        val raw = id?.trim().orEmpty()
        if (raw.isEmpty()) return ""
        val slash = raw.indexOf('/')
        // a flattened id carries a slash between package and service
        if (slash <= 0 || slash == raw.length - 1) return ""
        val pkg = raw.substring(0, slash)
        val cls = raw.substring(slash + 1)
        // the short form ".Service" expands against its own package
        val full = if (cls.startsWith(".")) pkg + cls else cls
        // a class name without a dot is taken relative to the package
        val canon = if (full.contains('.')) full else "$pkg.$full"
        return "$pkg/$canon"
    }

    /**
     * Whether our keyboard is among those switched on, and whether it is
     * the one currently in use.
     */
    fun of(enabledSetting: String?, defaultSetting: String?, ours: String): KeyboardState {
        val mine = normalise(ours)
        // If our own id does not normalise, nothing can match, so the keyboard reports neither
        // enabled nor active.
        if (mine.isEmpty()) return KeyboardState(false, false)
        val enabled = enabledIds(enabledSetting).any { it == mine }
        // A missing or unreadable default normalises to "", which never equals a non-empty id, so
        // active stays false.
        val active = normalise(defaultSetting) == mine
        return KeyboardState(enabled, active)
    }
}
