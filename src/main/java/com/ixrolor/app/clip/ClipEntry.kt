package com.ixrolor.app.clip

/**
 * One row in the clip history: when it was recorded, its outcome string,
 * and the clip text.
 */
data class ClipEntry(
    val atMs: Long,
    val outcome: String,
    val text: String,
) {
    /** Single-line version of the text, cut to [n] characters plus an ellipsis. */
    fun preview(n: Int = 80): String {
        // Newlines and tabs become spaces, so the preview stays on one line and the length counts
        // them as one character each.
        val clean = text.replace('\n', ' ').replace('\t', ' ')
        // Example: with n = 3, "abcdef" gives "abc…", four characters, because the ellipsis is
        // added past n.
        return if (clean.length <= n) clean else clean.take(n) + "…"
    }
}
