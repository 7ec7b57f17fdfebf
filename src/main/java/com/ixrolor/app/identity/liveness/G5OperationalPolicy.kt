package com.ixrolor.app.identity.liveness

import com.ixrolor.app.identity.liveness.JsonValue.JsonArray
import com.ixrolor.app.identity.liveness.JsonValue.JsonBoolean
import com.ixrolor.app.identity.liveness.JsonValue.JsonNull
import com.ixrolor.app.identity.liveness.JsonValue.JsonNumber
import com.ixrolor.app.identity.liveness.JsonValue.JsonObject
import com.ixrolor.app.identity.liveness.JsonValue.JsonString

/**
 * Parsed strictly: any wrong type, unknown key or duplicate list entry throws instead of being
 * ignored.
 */
data class G5OperationalPolicy(val schema:String,val id:String,val sequence:Long,val issuedAtMs:Long,val expiresAtMs:Long,val minimumAppBuild:Long,val killSwitch:Boolean,val productionApproved:Boolean,val padModelSha256:String?,val blockedModelHashes:Set<String>,val signalVersion:String,val challengeVersion:String,val fusionVersion:String,val allowedPlatforms:Set<String>)

/**
 * Fails unless the value is an object whose keys are all in allowed and include every required
 * key; an unknown key rejects the whole object.
 */
private fun JsonValue.obj(allowed:Set<String>,required:Set<String>) = (this as? JsonObject ?: error("object")).also{require(it.v.keys.all(allowed::contains)&&it.v.keys.containsAll(required))}
private fun JsonObject.objField(k:String)=(v[k] as? JsonObject ?: error("object"))
private fun JsonObject.str(k:String)=(v[k] as? JsonString ?: error("string")).v
private fun JsonObject.num(k:String)=(v[k] as? JsonNumber ?: error("integer")).v
private fun JsonObject.bool(k:String)=(v[k] as? JsonBoolean ?: error("boolean")).v
/**
 * A missing key fails here too, since only an explicit JSON null maps to null.
 */
private fun JsonObject.nullableStr(k:String)=when(val x=v[k]){is JsonString->x.v;JsonNull->null;else->error("nullable string")}
/**
 * An empty array is rejected, as is one longer than max; for max 4, sizes 1 to 4 pass.
 */
private fun JsonObject.array(k:String,max:Int)=(v[k] as? JsonArray ?: error("array")).v.also{require(it.size in 1..max)}
// Rejects duplicate entries.
private fun JsonObject.strings(k:String,max:Int):Set<String>{val list=(v[k] as? JsonArray ?: error("array")).v.also{require(it.size<=max)};return list.map{(it as? JsonString ?: error("string")).v}.toSet().also{require(it.size==list.size)}}
