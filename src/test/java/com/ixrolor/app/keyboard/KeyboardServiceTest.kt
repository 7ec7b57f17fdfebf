package com.ixrolor.app.keyboard

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeyboardServiceTest {
    /**
     * Collects every button depth-first, so keys can be found by their face text.
     */
    private fun buttons(v: View): List<Button> = when (v) {
        is Button -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun typesIntoAField() {
        val field = EditText(RuntimeEnvironment.getApplication())
        val service = Robolectric.buildService(IxrolorKeyboardService::class.java).create().get()
        val view = service.onCreateInputView()
        val info = EditorInfo()
        val ic = field.onCreateInputConnection(info)
        // Input is bound and started by hand on the field's connection, so key clicks type into
        // it.
        val ime = service.onCreateInputMethodInterface() as InputMethod
        ime.bindInput(InputBinding(ic, null, 0, 0))
        ime.startInput(ic, info)
        for (ch in "hi") buttons(view).first { it.text == ch.toString() }.performClick()
        assertEquals("hi", field.text.toString())
        // A long press on "e" offers its accents; a tap on one commits it, backspace takes it away.
        buttons(view).first { it.text == "e" }.performLongClick()
        buttons(view).first { it.text == "é" }.performClick()
        assertEquals("hié", field.text.toString())
        // One backspace removes the whole accented character.
        buttons(view).first { it.text == "⌫" }.performClick()
        assertEquals("hi", field.text.toString())
        // A one-shot shift capitalises one key; the faces turn back to lower case after it.
        buttons(view).first { it.text == "⇧" }.performClick()
        // After a shift the faces are upper case, so J is found by its capital. The next key is
        // found in lower case again.
        buttons(view).first { it.text == "J" }.performClick()
        buttons(view).first { it.text == "k" }.performClick()
        assertEquals("hiJk", field.text.toString())
    }
}
