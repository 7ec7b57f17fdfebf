/*
 * Defines the policy record and private helpers that read typed fields from a parsed JSON object.
 * Each helper throws when a field is absent or has the wrong type, rather than returning a
 * default.
 */
package com.ixrolor.app.identity.liveness

import com.ixrolor.app.identity.liveness.JsonValue.JsonArray
import com.ixrolor.app.identity.liveness.JsonValue.JsonBoolean
import com.ixrolor.app.identity.liveness.JsonValue.JsonNull
import com.ixrolor.app.identity.liveness.JsonValue.JsonNumber
import com.ixrolor.app.identity.liveness.JsonValue.JsonObject
import com.ixrolor.app.identity.liveness.JsonValue.JsonString

data class G5OperationalPolicy(val schema:String,val id:String,val sequence:Long,val issuedAtMs:Long,val expiresAtMs:Long,val minimumAppBuild:Long,val killSwitch:Boolean,val productionApproved:Boolean,val padModelSha256:String?,val blockedModelHashes:Set<String>,val signalVersion:String,val challengeVersion:String,val fusionVersion:String,val allowedPlatforms:Set<String>)

/**
 * Non-objects fail through error. An object with any key outside allowed, or missing any required
 * key, fails through require, so unknown fields are rejected.
 */
private fun JsonValue.obj(allowed:Set<String>,required:Set<String>) = (this as? JsonObject ?: error("object")).also{require(it.fields.keys.all(allowed::contains)&&it.fields.keys.containsAll(required))}
private fun JsonObject.objField(k:String)=(fields[k] as? JsonObject ?: error("object"))
private fun JsonObject.str(k:String)=(fields[k] as? JsonString ?: error("string")).value
private fun JsonObject.num(k:String)=(fields[k] as? JsonNumber ?: error("integer")).value
private fun JsonObject.bool(k:String)=(fields[k] as? JsonBoolean ?: error("boolean")).value
/**
 * A missing key makes fields[k] null, which is neither JsonString nor JsonNull, so only an
 * explicit JSON null yields null.
 */
private fun JsonObject.nullableStr(k:String)=when(val x=fields[k]){is JsonString->x.value;JsonNull->null;else->error("nullable string")}
/**
 * Accepts 1 to max items, so an empty array fails here, whereas strings allows zero.
 */
private fun JsonObject.array(k:String,max:Int)=(fields[k] as? JsonArray ?: error("array")).items.also{require(it.size in 1..max)}
// Rejects duplicate entries.
private fun JsonObject.strings(k:String,max:Int):Set<String>{val list=(fields[k] as? JsonArray ?: error("array")).items.also{require(it.size<=max)};return list.map{(it as? JsonString ?: error("string")).value}.toSet().also{require(it.size==list.size)}}
