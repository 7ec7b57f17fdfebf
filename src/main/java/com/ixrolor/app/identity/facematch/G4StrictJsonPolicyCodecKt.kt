@file:JvmName("G4StrictJsonPolicyCodecKt")

package com.ixrolor.app.identity.facematch

internal fun objectValue(value: JsonValue, allowed: Set<String>, required: Set<String>): JsonValue.Object {
    val object_ = value as? JsonValue.Object ?: error("object required")
    // Unknown keys and missing required keys both fail, so the accepted key set lies between
    // required and allowed.
    require(object_.fields.keys.all(allowed::contains) && object_.fields.keys.containsAll(required))
    return object_
}

internal fun string(object_: JsonValue.Object, name: String): String =
    (object_.fields[name] as? JsonValue.StringValue)?.value ?: error("string required: $name")

internal fun optionalString(object_: JsonValue.Object, name: String): String? =
    (object_.fields[name] as? JsonValue.StringValue)?.value ?: object_.fields[name]?.let { error("string required: $name") }

internal fun JsonValue.Object.requireLong(name: String): Long =
    (fields[name] as? JsonValue.LongValue)?.value ?: error("integer required: $name")

internal fun JsonValue.Object.requireBoolean(name: String): Boolean =
    (fields[name] as? JsonValue.BooleanValue)?.value ?: error("boolean required: $name")

internal fun optionalBoolean(object_: JsonValue.Object, name: String): Boolean? =
    (object_.fields[name] as? JsonValue.BooleanValue)?.value
        ?: object_.fields[name]?.let { error("boolean required: $name") }

internal fun array(object_: JsonValue.Object, name: String, maximum: Int): List<JsonValue> =
    (object_.fields[name] as? JsonValue.Array)?.items?.also { require(it.size <= maximum) }
        ?: error("array required: $name")

internal fun stringSet(object_: JsonValue.Object, name: String, maximum: Int): Set<String> {
    val values = array(object_, name, maximum).map { (it as? JsonValue.StringValue)?.value ?: error("string array required") }
    // Duplicate entries are rejected rather than silently merged by the set.
    require(values.toSet().size == values.size)
    return values.toSet()
}
