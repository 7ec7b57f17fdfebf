/*
 * Lowercase long-press accent strings grouped by base letter; each character is a separate
 * variant.
 */
package com.ixrolor.app.keyboard

/** Long-press accent sets (lowercase base). */
internal object Accents {
    const val A = "àáâäãå"
    const val E = "èéêë"
    const val I = "ìíîï"
    const val O = "òóôöõ"
    const val U = "ùúûü"
    const val Y = "ÿ"
    const val C = "ç"
    const val N = "ñ"
    const val S = "ß"
}
