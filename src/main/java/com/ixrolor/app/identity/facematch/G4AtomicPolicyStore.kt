/*
 * Persists signed policies and one metadata record in a directory, writing every file through
 * AtomicFile. The metadata holds the highest policy and rollback sequences, the active policy hash
 * and the set of stored hashes; each public method is synchronized and rereads it from disk. A new
 * policy's file is written first, then beforeActivationCommit runs, then the metadata is replaced.
 * A failure between those steps leaves the previous active policy in place. A rollback only
 * repoints the active hash to an already stored policy.
 */
package com.ixrolor.app.identity.facematch

import android.util.AtomicFile
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

class G4AtomicPolicyStore(
    private val directory: File,
    private val codec: Codec,
    private val beforeActivationCommit: () -> Unit = {},
) : G4MonotonicPolicyStore {
    interface Codec {
        fun encodeMetadata(value: Metadata): ByteArray
        fun decodeMetadata(bytes: ByteArray): Metadata
        fun encodePolicy(value: G4StoredSignedPolicy): ByteArray
        fun decodePolicy(bytes: ByteArray): G4StoredSignedPolicy
    }

    data class Metadata(
        val highestPolicySequence: Long,
        val highestRollbackSequence: Long,
        val activePolicyHash: String?,
        val policyHashes: Set<String>,
    )

    private val metadataFile = AtomicFile(File(directory, "g4-policy-state.bin"))

    @Synchronized
    override fun highestPolicySequence(): Long = readMetadata().highestPolicySequence

    @Synchronized
    override fun highestRollbackSequence(): Long = readMetadata().highestRollbackSequence

    @Synchronized
    override fun activePolicyHash(): String? = readMetadata().activePolicyHash

    @Synchronized
    override fun policyByHash(sha256: String): G4StoredSignedPolicy? {
        // Hashes not listed in the metadata return null even if a matching policy file exists.
        require(HEX64.matches(sha256)); val metadata = readMetadata(); if (sha256 !in metadata.policyHashes) return null
        val stored = codec.decodePolicy(AtomicFile(File(directory, "policy-$sha256.bin")).let { if (!it.baseFile.isFile) error("Policy history is incomplete"); it.readFully() })
        // Both the recorded hash and a fresh SHA-256 of the payload must equal the requested hash,
        // so an altered file throws rather than returning.
        check(stored.payloadSha256 == sha256 && hash(stored.payload) == sha256); return stored
    }

    @Synchronized
    override fun commitNewPolicy(policy: G4StoredSignedPolicy) {
        require(HEX64.matches(policy.payloadSha256)); require(hash(policy.payload) == policy.payloadSha256); directory.mkdirs()
        // The sequence must be strictly greater: with 5 stored, 5 is rejected and 6 accepted; the
        // rollback sequence is left unchanged.
        val existing = readMetadata(); require(policy.policy.sequence > existing.highestPolicySequence)
        writeAtomic(AtomicFile(File(directory, "policy-${policy.payloadSha256}.bin")), codec.encodePolicy(policy))
        // Runs once the policy file is durable but before it becomes active.
        beforeActivationCommit()
        writeAtomic(metadataFile, codec.encodeMetadata(existing.copy(highestPolicySequence = policy.policy.sequence, activePolicyHash = policy.payloadSha256, policyHashes = existing.policyHashes + policy.payloadSha256)))
    }

    @Synchronized
    override fun commitRollback(rollbackSequence: Long, targetPolicyHash: String) {
        // The target must be a previously committed hash, and the rollback sequence must exceed
        // the stored one.
        require(HEX64.matches(targetPolicyHash)); val existing = readMetadata(); require(rollbackSequence > existing.highestRollbackSequence); require(targetPolicyHash in existing.policyHashes)
        writeAtomic(metadataFile, codec.encodeMetadata(existing.copy(highestRollbackSequence = rollbackSequence, activePolicyHash = targetPolicyHash)))
    }

    private fun readMetadata(): Metadata {
        // With no metadata file, both sequences are 0, so the first policy needs sequence 1 or
        // higher.
        if (!metadataFile.baseFile.isFile) return Metadata(0L, 0L, null, emptySet())
        val metadata = codec.decodeMetadata(metadataFile.readFully())
        require(metadata.highestPolicySequence >= 0L && metadata.highestRollbackSequence >= 0L)
        require(metadata.activePolicyHash == null || metadata.activePolicyHash in metadata.policyHashes)
        require(metadata.policyHashes.all { it.matches(HEX64) }); return metadata
    }

    private fun writeAtomic(file: AtomicFile, bytes: ByteArray) {
        // Accepts 1 byte up to 2 MiB.
        require(bytes.isNotEmpty() && bytes.size <= MAXIMUM_STATE_BYTES)
        val stream = file.startWrite()
        try {
            // The bytes are synced to storage before finishWrite replaces the old file; on any
            // error, failWrite discards the partial write and the error is rethrown.
            stream.write(bytes); stream.fd.sync(); file.finishWrite(stream)
        } catch (error: Throwable) { file.failWrite(stream); throw error }
    }

    // Produces lowercase hex so the result can match HEX64.
    private fun hash(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    companion object {
        private const val MAXIMUM_STATE_BYTES = 2 * 1024 * 1024
        private val HEX64 = Regex("^[a-f0-9]{64}$")
    }
}
