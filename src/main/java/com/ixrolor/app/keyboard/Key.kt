package com.ixrolor.app.keyboard

/**
 * With only output "a", a shifted key draws and commits "A"; a set label is drawn unchanged in
 * both states.
 */
data class Key(
    val kind: KeyKind,
    val output: String = "",           // text committed for the lowercase/default form
    val upper: String? = null,         // committed when shifted; null = uppercase(output)
    val label: String? = null,         // drawn caption; null = output (or uppercase when shifted)
    val target: Layer? = null,         // for KeyKind.LAYER
    val accents: String = "",          // long-press variants (lowercase base, e.g. "àáâäãå")
    val weight: Float = 1f,            // relative width within its row
) {
    /** Caption drawn on the key, for the given shift state. */
    fun faceFor(shifted: Boolean): String = label ?: outputFor(shifted)

    /** Text committed when tapped, for the given shift state. */
    fun outputFor(shifted: Boolean): String =
        if (shifted) (upper ?: output.uppercase()) else output
}
