/*
 * Six capture outcomes, each paired with its exact wire string.
 */
package com.ixrolor.app.identity.camera

enum class G3Outcome(val wireValue: String) {
    PASS("PASS"),
    FAIL("FAIL"),
    INCONCLUSIVE("INCONCLUSIVE"),
    UNSUPPORTED("UNSUPPORTED"),
    ERROR("ERROR"),
    CANCELLED("CANCELLED"),
}
