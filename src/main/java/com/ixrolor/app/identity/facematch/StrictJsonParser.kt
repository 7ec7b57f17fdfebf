/*
 * Parses one complete JSON text into JsonValue nodes by recursive descent over a single offset
 * into source, accepting only a strict subset. Objects keep field order and refuse duplicate
 * names, arrays hold at most 512 elements, strings at most 1,048,576 chars, and numbers must be
 * integers that fit in a Long. Failures surface as IllegalArgumentException from require or
 * IllegalStateException from check and error, so callers must handle both. The offset is never
 * reset, so a second parse call on the same instance fails.
 */
package com.ixrolor.app.identity.facematch

internal class StrictJsonParser(private val source: String) {
    private var offset = 0

    fun parse(): JsonValue {
        skipWhitespace()
        val value = value(depth = 0)
        skipWhitespace()
        // Anything after the value and its trailing whitespace, such as a second value, is
        // rejected.
        require(offset == source.length) { "trailing JSON" }
        return value
    }

    private fun value(depth: Int): JsonValue {
        // Each container raises the depth by one and its elements reuse it, so any element inside
        // a seventeenth nested container fails; this also rejects input ending where a value is
        // expected.
        require(depth <= 16 && offset < source.length)
        return when (source[offset]) {
            '{' -> objectValue(depth + 1)
            '[' -> arrayValue(depth + 1)
            '"' -> JsonValue.StringValue(stringValue())
            't' -> literal("true", JsonValue.BooleanValue(true))
            'f' -> literal("false", JsonValue.BooleanValue(false))
            'n' -> literal("null", JsonValue.NullValue)
            '-', in '0'..'9' -> numberValue()
            else -> error("invalid JSON token")
        }
    }

    private fun objectValue(depth: Int): JsonValue.Object {
        offset++
        skipWhitespace()
        val values = linkedMapOf<String, JsonValue>()
        if (consume('}')) return JsonValue.Object(values)
        // The loop stops on anything but a quote, so a trailing comma as in {"a":1,} or an
        // unquoted name reaches the final throw.
        while (offset < source.length && source[offset] == '"') {
            val name = stringValue()
            require(!values.containsKey(name)) { "duplicate JSON field" }
            skipWhitespace()
            require(consume(':'))
            skipWhitespace()
            values[name] = value(depth)
            skipWhitespace()
            if (consume('}')) return JsonValue.Object(values)
            require(consume(','))
            skipWhitespace()
        }
        throw IllegalArgumentException("Failed requirement.")
    }

    private fun arrayValue(depth: Int): JsonValue.Array {
        offset++
        skipWhitespace()
        val values = mutableListOf<JsonValue>()
        if (consume(']')) return JsonValue.Array(values)
        // After the 512th element a closing bracket still returns, but a comma ends the loop, so
        // 513 elements fail.
        while (values.size < 512) {
            values += value(depth)
            skipWhitespace()
            if (consume(']')) return JsonValue.Array(values)
            require(consume(','))
            skipWhitespace()
        }
        throw IllegalArgumentException("JSON array limit")
    }

    private fun stringValue(): String {
        require(consume('"'))
        val output = StringBuilder()
        while (offset < source.length) {
            when (val value = source[offset++]) {
                '"' -> return output.toString()
                '\\' -> output.append(escape())
                else -> {
                    // Raw characters below space are refused, a high surrogate must be directly
                    // followed by a low one, and a lone low surrogate is refused.
                    check(value >= ' ') { "control character in string" }
                    if (value.isHighSurrogate()) {
                        require(offset < source.length && source[offset].isLowSurrogate())
                        output.append(value).append(source[offset++])
                    } else {
                        check(!value.isLowSurrogate()) { "unpaired surrogate" }
                        output.append(value)
                    }
                }
            }
            // The limit counts UTF-16 chars of decoded output and is checked after each character
            // or escape is appended.
            require(output.length <= 1_048_576)
        }
        error("unterminated string")
    }

    private fun escape(): String = when (val value = requireCharacter()) {
        '"', '\\', '/' -> value.toString()
        'b' -> "\b"
        'f' -> "\u000C"
        'n' -> "\n"
        'r' -> "\r"
        't' -> "\t"
        'u' -> {
            val first = unicodeEscape()
            if (first.isHighSurrogate()) {
                require(offset <= source.length - 6 && source[offset] == '\\' && source[offset + 1] == 'u')
                offset += 2
                val second = unicodeEscape()
                require(second.isLowSurrogate())
                "$first$second"
            } else {
                check(!first.isLowSurrogate()) { "unpaired escaped surrogate" }
                first.toString()
            }
        }
        else -> error("invalid escape")
    }

    private fun unicodeEscape(): Char {
        require(offset <= source.length - 4)
        val value = source.substring(offset, offset + 4).toIntOrNull(16)
            ?: error("invalid unicode escape")
        offset += 4
        return value.toChar()
    }

    private fun numberValue(): JsonValue.LongValue {
        val start = offset
        consume('-')
        require(offset < source.length)
        // Leading zeros are refused: 0 and -0 pass but 01 fails, and fractions are not read, so in
        // 1.5 the dot is left for the caller to reject.
        if (!consume('0')) {
            require(offset < source.length && source[offset] in '1'..'9')
            while (offset < source.length && source[offset] in '0'..'9') offset++
        } else {
            require(offset >= source.length || source[offset] !in '0'..'9')
        }
        require(offset >= source.length || source[offset] !in charArrayOf())
        // A value outside the Long range makes toLong throw NumberFormatException, a subclass of
        // IllegalArgumentException.
        return JsonValue.LongValue(source.substring(start, offset).toLong())
    }

    private fun literal(value: String, result: JsonValue): JsonValue {
        require(source.regionMatches(offset, value, 0, value.length))
        offset += value.length
        return result
    }

    private fun requireCharacter(): Char {
        require(offset < source.length)
        return source[offset++]
    }

    private fun consume(expected: Char): Boolean {
        if (offset < source.length && source[offset] == expected) {
            offset++
            return true
        }
        return false
    }

    private fun skipWhitespace() {
        while (offset < source.length && source[offset] in charArrayOf(' ', '\t', '\n', '\r')) offset++
    }

}
