/*
 * Keeps signed policies in a map keyed by payload hash, alongside the highest policy and rollback
 * sequences and the active hash, all guarded by the instance lock. New policies and rollbacks both
 * become active, and a rollback can only target a hash already stored.
 */
package com.ixrolor.app.identity.facematch

class G4InMemoryPolicyStore : G4MonotonicPolicyStore {
    private val policies = linkedMapOf<String, G4StoredSignedPolicy>()
    private var highestPolicy = 0L
    private var highestRollback = 0L
    private var activeHash: String? = null

    @Synchronized
    override fun highestPolicySequence(): Long = highestPolicy

    @Synchronized
    override fun highestRollbackSequence(): Long = highestRollback

    @Synchronized
    override fun activePolicyHash(): String? = activeHash

    @Synchronized
    override fun commitNewPolicy(policy: G4StoredSignedPolicy) {
        // The check is strictly greater, so committing sequence 5 after 5 fails with
        // IllegalArgumentException.
        require(policy.policy.sequence > highestPolicy)
        policies[policy.payloadSha256] = policy
        highestPolicy = policy.policy.sequence
        activeHash = policy.payloadSha256
    }

    @Synchronized
    override fun commitRollback(rollbackSequence: Long, targetPolicyHash: String) {
        require(rollbackSequence > highestRollback && targetPolicyHash in policies)
        highestRollback = rollbackSequence
        activeHash = targetPolicyHash
    }

    @Synchronized
    override fun policyByHash(sha256: String): G4StoredSignedPolicy? = policies[sha256]
}
