/*
 * Names the three key layers that KeyboardLayout.rows maps to row lists.
 */
package com.ixrolor.app.keyboard

enum class Layer { LETTERS, SYMBOLS, MORE }
