/*
 * Holds a model artifact's expected size, hash and approval flags, validated on construction.
 */
package com.ixrolor.app.identity.liveness

data class G5PadManifest(
  val modelId:String,
  val sizeBytes:Long,
  val sha256:String,
  val graphContract:String,
  val policyVersion:String,
  val commercialRightsApproved:Boolean,
  val provenanceApproved:Boolean,
  val productionApproved:Boolean,
){
  init{
    require(!modelId.isBlank()&&modelId.length<=128);require(sizeBytes in 1..100_000_000)
    // Only 64 lowercase hex digits pass, the form the verifier's hash takes.
    require(sha256.matches(Regex("^[a-f0-9]{64}$")))
    require(!graphContract.isBlank()&&!policyVersion.isBlank())
  }
}
