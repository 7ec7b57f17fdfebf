package com.ixrolor.app.keyboard

import android.inputmethodservice.InputMethodService
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import com.ixrolor.app.clip.ClipSendResult
import com.ixrolor.app.clip.ClipSender

/**
 * The IXROLOR keyboard: draws KeyEngine's rows, turns each press into its Effect on the editor,
 * offers accents on a long press, and sends the clipboard to the user's other devices from its
 * send key.
 */
class IxrolorKeyboardService : InputMethodService() {
    private val engine = KeyEngine()
    private var keys: LinearLayout? = null
    private var accentRow: LinearLayout? = null

    override fun onCreateInputView(): View {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(Button(this).apply {
            text = "Send clipboard"
            setOnClickListener { ClipSender.sendCurrent(this@IxrolorKeyboardService) { onSendResult(it) } }
        })
        accentRow = LinearLayout(this).apply { visibility = View.GONE }
        root.addView(accentRow)
        keys = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(keys)
        // keys must be set before this call, because drawKeys returns early while it is null.
        drawKeys()
        return root
    }

    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        // The editor reports whether its text wants a capital at the cursor.
        engine.onStartInput((attribute?.initialCapsMode ?: 0) != 0)
        // The shift state can change with each editor, so the faces are redrawn.
        drawKeys()
    }

    /** Rebuilds the key rows for the engine's layer and shift state. */
    private fun drawKeys() {
        // Nothing is drawn before onCreateInputView has built the containers.
        val box = keys ?: return
        box.removeAllViews()
        for (row in engine.rows()) {
            val line = LinearLayout(this)
            for (key in row) {
                line.addView(Button(this).apply {
                    text = engine.faceOf(key)
                    isAllCaps = false
                    // The uptime clock does not jump when the wall clock is changed.
                    setOnClickListener { applyEffect { engine.press(key, SystemClock.uptimeMillis()) } }
                    if (key.accents.isNotEmpty()) setOnLongClickListener { showAccents(key); true }
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, key.weight))
            }
            box.addView(line)
        }
    }

    private fun applyEffect(press: () -> Effect) {
        val ic = currentInputConnection
        // Captured before the press, so a shift change caused by this key can be seen afterwards.
        val wasShifted = engine.shifted
        val effect = press()
        when (effect) {
            is Effect.Commit -> ic?.commitText(effect.text, 1)
            // A selection is replaced with empty text. Otherwise, one character before the cursor
            // is deleted.
            Effect.DeleteBack -> if (ic?.getSelectedText(0).isNullOrEmpty()) ic?.deleteSurroundingText(1, 0) else ic?.commitText("", 1)
            Effect.Redraw -> drawKeys()
            // Enter runs the editor's action when it has one, else starts a new line.
            Effect.Action -> if (!sendDefaultEditorAction(true)) ic?.commitText("\n", 1)
        }
        // A one-shot shift cleared by this key changes every face.
        if (effect is Effect.Commit && engine.shifted != wasShifted) drawKeys()
    }

    /** Shows the key's accents in a row above the keys; a tap commits one and hides the row. */
    private fun showAccents(key: Key) {
        val row = accentRow ?: return
        row.removeAllViews()
        // The row is rebuilt on each long press and hidden again after a tap.
        for (accent in engine.accentsFor(key)) {
            row.addView(Button(this).apply {
                text = accent
                isAllCaps = false
                setOnClickListener {
                    applyEffect { engine.commitAccent(accent) }
                    row.visibility = View.GONE
                }
            })
        }
        row.visibility = View.VISIBLE
    }

    private fun onSendResult(result: ClipSendResult) {
        // Only results flagged worthSaying are shown. The application context outlives the input
        // view.
        if (result.worthSaying) Toast.makeText(applicationContext, result.message(), Toast.LENGTH_LONG).show()
    }
}
