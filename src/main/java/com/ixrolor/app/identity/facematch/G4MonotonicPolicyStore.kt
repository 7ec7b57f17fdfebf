/*
 * Storage contract for signed policies: two sequence counters, the active policy hash, committing
 * a new policy or a rollback to a stored hash, and lookup by hash; every method declares
 * IOException.
 */
package com.ixrolor.app.identity.facematch

import java.io.IOException
import java.security.NoSuchAlgorithmException

interface G4MonotonicPolicyStore {
    @Throws(IOException::class)
    fun highestPolicySequence(): Long

    @Throws(IOException::class)
    fun highestRollbackSequence(): Long

    @Throws(IOException::class)
    fun activePolicyHash(): String?

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun commitNewPolicy(policy: G4StoredSignedPolicy)

    @Throws(IOException::class)
    fun commitRollback(rollbackSequence: Long, targetPolicyHash: String)

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun policyByHash(sha256: String): G4StoredSignedPolicy?
}
