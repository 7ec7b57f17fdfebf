/*
 * Enumerates the six movements a challenge step can require.
 */
package com.ixrolor.app.identity.liveness

enum class G5Action { TURN_HEAD_LEFT, TURN_HEAD_RIGHT, LOOK_UP, LOOK_DOWN, BLINK, HOLD_STILL }
