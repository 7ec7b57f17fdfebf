/*
 * Enumerates six plain outcome values, from PASS through CANCELLED.
 */
package com.ixrolor.app.identity.liveness

enum class G5Outcome{PASS,FAIL,INCONCLUSIVE,UNSUPPORTED,ERROR,CANCELLED}
