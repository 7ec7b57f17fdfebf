package com.ixrolor.app.keyboard

/** Whether the keyboard is enabled and active, and what the user still has to do. */
data class KeyboardState(val enabled: Boolean, val active: Boolean) {
    val nextStep: String
        get() = when {
            !enabled -> "Turn the IXROLOR keyboard on in Settings"
            !active -> "Choose the IXROLOR keyboard"
            else -> "Ready"
        }
}
