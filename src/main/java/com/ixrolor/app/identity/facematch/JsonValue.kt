/*
 * Closed set of parsed JSON shapes; numbers exist only as Long, so fractional values have no
 * representation.
 */
package com.ixrolor.app.identity.facematch

internal sealed interface JsonValue {
    data class StringValue(val value: String) : JsonValue
    data class LongValue(val value: Long) : JsonValue
    data class BooleanValue(val value: Boolean) : JsonValue
    data object NullValue : JsonValue
    data class Object(val fields: Map<String, JsonValue>) : JsonValue
    data class Array(val items: List<JsonValue>) : JsonValue
}
