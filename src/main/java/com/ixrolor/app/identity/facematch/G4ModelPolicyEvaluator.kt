/*
 * Gates a model policy against the running combination, throwing on the first failing stage and
 * returning normally only when all pass.
 */
package com.ixrolor.app.identity.facematch

object G4ModelPolicyEvaluator {
    const val SCHEMA_VERSION = "ixrolor-g4-model-policy-v1"

    @Throws(G4FaceMatchException::class)
    fun requireAllowed(
        policy: G4ModelPolicyDocument,
        runtime: G4RuntimeCombination,
        nowEpochMillis: Long,
        signatureVerified: Boolean,
    ) {
        // The validity window is half-open: issued at 1000 and expiring at 2000 accepts now 1000
        // through 1999 and rejects 2000.
        if (!signatureVerified || policy.schemaVersion != SCHEMA_VERSION ||
            policy.policyId.isBlank() || nowEpochMillis >= policy.expiresAtEpochMillis ||
            policy.issuedAtEpochMillis > nowEpochMillis || runtime.appBuild < policy.minimumAppBuild
        ) throw G4FaceMatchException(G4Reason.POLICY_MISSING_OR_EXPIRED)
        // Runs before the approval check, so a blocked hash fails as MODEL_VERSION_BLOCKED even if
        // an allowed combination lists it.
        if (policy.killSwitch || runtime.modelSha256 in policy.blockedModelHashes) {
            throw G4FaceMatchException(G4Reason.MODEL_VERSION_BLOCKED)
        }
        // Every field must match exactly inside that entry's own half-open window, and an empty
        // list always fails.
        if (!policy.allowedCombinations.any { c ->
                nowEpochMillis >= c.notBeforeEpochMillis && nowEpochMillis < c.notAfterEpochMillis &&
                    c.modelId == runtime.modelId && c.modelSha256 == runtime.modelSha256 &&
                    c.preprocessingVersion == runtime.preprocessingVersion &&
                    c.runtimeVersion == runtime.runtimeVersion &&
                    c.comparatorVersion == runtime.comparatorVersion &&
                    c.thresholdPolicyVersion == runtime.thresholdPolicyVersion &&
                    c.platform == runtime.platform
            }) throw G4FaceMatchException(G4Reason.MODEL_NOT_APPROVED)
    }
}
