/*
 * Outcomes that the liveness checks return from their finish methods.
 */
package com.ixrolor.app.identity.liveness

enum class G5Component {
    PASS, FAIL, INCONCLUSIVE, UNSUPPORTED, ERROR, NOT_RUN, CANCELLED
}
