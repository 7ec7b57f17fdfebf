package com.ixrolor.app.keyboard

/**
 * Shift ON is one-shot; LOCKED lasts until shift is tapped again or stays across onStartInput.
 */
class KeyEngine(
    private val doubleTapWindowMs: Long = 400,
) {
    var layer: Layer = Layer.LETTERS
        private set
    var shift: ShiftState = ShiftState.OFF
        private set
    /**
     * Null means no earlier tap, so a first shift tap is never a double.
     */
    private var lastShiftTapAt: Long? = null

    val shifted: Boolean get() = shift != ShiftState.OFF
    fun rows(): List<List<Key>> = KeyboardLayout.rows(layer)

    /** Caption drawn on a key, for the current shift state. */
    fun faceOf(key: Key): String = key.faceFor(shifted)

    /** Accent variants shown on long-press, case-matched to the current shift state. */
    fun accentsFor(key: Key): List<String> {
        if (key.kind != KeyKind.CHAR || key.accents.isEmpty()) return emptyList()
        return key.accents.map { base -> if (shifted) base.uppercase() else base.toString() }
    }

    /** Commit a chosen accent as a plain character, clearing one-shot shift like a normal key. */
    fun commitAccent(accent: String): Effect {
        if (shift == ShiftState.ON) shift = ShiftState.OFF
        return Effect.Commit(accent)
    }

    /** Reset to letters at field start and seed shift from auto-caps unless shift is locked. */
    fun onStartInput(autoCapitalise: Boolean) {
        layer = Layer.LETTERS
        // Caps lock survives moving to a new field.
        if (shift != ShiftState.LOCKED) shift = if (autoCapitalise) ShiftState.ON else ShiftState.OFF
        lastShiftTapAt = null
    }

    fun press(key: Key, nowMs: Long): Effect = when (key.kind) {
        KeyKind.CHAR -> {
            // Read before the one-shot shift clears, so this key is still committed shifted.
            val out = key.outputFor(shifted)
            if (shift == ShiftState.ON) shift = ShiftState.OFF   // one-shot shift clears
            Effect.Commit(out)
        }
        KeyKind.SHIFT -> {
            val last = lastShiftTapAt
            // With the 400 ms default, taps at 1000 and 1350 lock; at 1000 and 1450 they only
            // toggle.
            val isDouble = last != null && (nowMs - last) <= doubleTapWindowMs
            shift = when (shift) {
                ShiftState.LOCKED -> ShiftState.OFF
                else -> if (isDouble) ShiftState.LOCKED else if (shift == ShiftState.ON) ShiftState.OFF else ShiftState.ON
            }
            // Recorded on every shift tap, including the one leaving LOCKED.
            lastShiftTapAt = nowMs
            Effect.Redraw
        }
        KeyKind.BACKSPACE -> Effect.DeleteBack
        KeyKind.ENTER -> Effect.Action
        KeyKind.SPACE -> Effect.Commit(" ")
        KeyKind.LAYER -> {
            // A LAYER key without a target returns to letters.
            layer = key.target ?: Layer.LETTERS
            Effect.Redraw
        }
    }
}
