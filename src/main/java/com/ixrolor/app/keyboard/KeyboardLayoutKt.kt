package com.ixrolor.app.keyboard

/**
 * With no accents the key gets an empty accent string, which means no long press choices.
 */
fun charKey(ch: String, accents: String = ""): Key = Key(KeyKind.CHAR, output = ch, accents = accents)
