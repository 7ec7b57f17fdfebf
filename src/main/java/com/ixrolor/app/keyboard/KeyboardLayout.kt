/*
 * Builds fixed key grids for the letters, symbols and more layers as nested lists of Key values,
 * and rows picks one grid by Layer. Each grid ends with a row from bottomRow whose layer key leads
 * elsewhere: letters to symbols, and symbols or more back to letters. The grids are built once,
 * when the object initialises, and every call returns the same lists.
 */
package com.ixrolor.app.keyboard

/**
 * Key rows for the three layers of the IXROLOR keyboard: letters, symbols
 * and more symbols. Some letters carry a long press accent string.
 */
object KeyboardLayout {

    /**
     * The when covers every Layer constant, so adding a constant stops this compiling until it
     * gets a grid.
     */
    fun rows(layer: Layer): List<List<Key>> = when (layer) {
        Layer.LETTERS -> letters
        Layer.SYMBOLS -> symbols
        Layer.MORE -> more
    }

    /**
     * The shared last row. Its first key switches layers, and the space key is labelled IXROLOR but
     * types a single space.
     */
    private fun bottomRow(switchTo: Layer, switchLabel: String) = listOf(
        Key(KeyKind.LAYER, label = switchLabel, target = switchTo, weight = 1.5f),
        charKey(","),
        spaceKey,
        charKey("."),
        enterKey,
    )

    /**
     * These shared keys must stay declared above the grids, because object properties initialise
     * in order and a grid built earlier would read them as null.
     */
    private val shiftKey = Key(KeyKind.SHIFT, label = "⇧", weight = 1.5f)
    private val backspaceKey = Key(KeyKind.BACKSPACE, label = "⌫", weight = 1.5f)
    private val enterKey = Key(KeyKind.ENTER, label = "↵", weight = 2f)
    private val spaceKey = Key(KeyKind.SPACE, output = " ", label = "IXROLOR", weight = 5f)

    /**
     * Only y, u, i, o, e, a, s, n and c get an accent string; the other letters use the empty
     * default.
     */
    val letters = listOf(
        listOf("q", "w", "e", "r", "t", "y", "u", "i", "o", "p").map { base ->
            when (base) {
                "y" -> charKey(base, Accents.Y)
                "u" -> charKey(base, Accents.U)
                "i" -> charKey(base, Accents.I)
                "o" -> charKey(base, Accents.O)
                "e" -> charKey(base, Accents.E)
                else -> charKey(base)
            }
        },
        listOf("a", "s", "d", "f", "g", "h", "j", "k", "l").map { base ->
            when (base) {
                "a" -> charKey(base, Accents.A)
                "s" -> charKey(base, Accents.S)
                else -> charKey(base)
            }
        },
        listOf(shiftKey) + listOf("z", "x", "c", "v", "b", "n", "m").map { base ->
            when (base) {
                "n" -> charKey(base, Accents.N)
                "c" -> charKey(base, Accents.C)
                else -> charKey(base)
            }
        } + listOf(backspaceKey),
        bottomRow(Layer.SYMBOLS, "?123"),
    )

    /**
     * The third rows of symbols and more switch to each other.
     */
    val symbols = listOf(
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0").map { charKey(it) },
        listOf("-", "/", ":", ";", "(", ")", "$", "&", "@", "\"").map { charKey(it) },
        listOf(
            Key(KeyKind.LAYER, label = "=\\<", target = Layer.MORE, weight = 1.5f),
            charKey("."),
            charKey(","),
            charKey("?"),
            charKey("!"),
            charKey("'"),
            backspaceKey,
        ),
        bottomRow(Layer.LETTERS, "ABC"),
    )

    val more = listOf(
        listOf("[", "]", "{", "}", "#", "%", "^", "*", "+", "=").map { charKey(it) },
        listOf("_", "\\", "|", "~", "<", ">", "€", "£", "¥", "•").map { charKey(it) },
        listOf(
            Key(KeyKind.LAYER, label = "?123", target = Layer.SYMBOLS, weight = 1.5f),
            charKey("."),
            charKey(","),
            charKey("?"),
            charKey("!"),
            charKey("'"),
            backspaceKey,
        ),
        bottomRow(Layer.LETTERS, "ABC"),
    )
}

/**
 * This function sits at top level, so any file in the package can build character keys; accents
 * defaults to empty for keys with no long press.
 */
fun charKey(ch: String, accents: String = ""): Key = Key(KeyKind.CHAR, output = ch, accents = accents)
