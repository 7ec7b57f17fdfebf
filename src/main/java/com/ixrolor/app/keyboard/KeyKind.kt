/*
 * Key roles that KeyEngine.press switches on; only CHAR keys offer accents.
 */
package com.ixrolor.app.keyboard

enum class KeyKind { CHAR, SHIFT, BACKSPACE, ENTER, SPACE, LAYER }
