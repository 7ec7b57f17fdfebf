/*
 * Builds one signed policy manager from a storage directory, pinned release and rollback key maps,
 * the app build and a clock. A single strict JSON codec instance is shared by the manager and the
 * binary store codec. The expired-rollback exception is off by default, through a lambda that
 * returns false.
 */
package com.ixrolor.app.identity.facematch

import java.io.File

object G4PolicyRuntime {
    /** Builds the signed policy manager with pinned keys and atomic storage in [directory]. */
    fun create(
        directory: File,
        releaseKeys: Map<String, ByteArray>,
        rollbackKeys: Map<String, ByteArray>,
        appBuild: Long,
        nowEpochMillis: () -> Long,
        allowExceptionalExpiredRollback: () -> Boolean = { false }
    ): G4SignedPolicyManager {
        // An appBuild of 0 or below throws IllegalArgumentException before any object is built.
        require(appBuild >= 1)
        // This one instance goes both to the manager and into the store codec, so both hold the
        // same codec object.
        val codec = G4StrictJsonPolicyCodec()
        return G4SignedPolicyManager(
            codec = codec,
            keys = G4PinnedPolicyKeyResolver(releaseKeys, rollbackKeys),
            store = G4AtomicPolicyStore(directory, G4BinaryPolicyStoreCodec(codec)),
            nowEpochMillis = nowEpochMillis,
            appBuild = appBuild,
            allowExceptionalExpiredRollback = allowExceptionalExpiredRollback
        )
    }
}
