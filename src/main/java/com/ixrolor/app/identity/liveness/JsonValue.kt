/*
 * Models JSON as a closed set of six variants that callers can match exhaustively; data classes
 * compare structurally and each toString prints a short tag with the value.
 */
package com.ixrolor.app.identity.liveness

/** Minimal JSON value ADT; internal plumbing, never a public API. */
internal sealed interface JsonValue {
    data class JsonObject(val fields: Map<String, JsonValue>) : JsonValue {
        override fun toString(): String = "O(v=$fields)"
    }

    data class JsonArray(val items: List<JsonValue>) : JsonValue {
        override fun toString(): String = "A(v=$items)"
    }

    data class JsonString(val value: String) : JsonValue {
        override fun toString(): String = "S(v=$value)"
    }

    /**
     * Holds only a Long, so fractional or exponent numbers have no representation here.
     */
    data class JsonNumber(val value: Long) : JsonValue {
        override fun toString(): String = "N(v=$value)"
    }

    data class JsonBoolean(val value: Boolean) : JsonValue {
        override fun toString(): String = "B(v=$value)"
    }

    object JsonNull : JsonValue {
        override fun equals(other: Any?): Boolean = this === other || other is JsonNull

        /**
         * A fixed constant, consistent with equals treating every JsonNull as equal.
         */
        override fun hashCode(): Int = -1590266739

        override fun toString(): String = "Z"
    }
}
