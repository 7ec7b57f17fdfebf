/*
 * Stores content-addressed policy payloads as policy-<hash>.json files beside a state file holding
 * the highest policy sequence, highest rollback sequence, active hash and known hashes. Every
 * public method is synchronized and rereads the state from disk. put stores a newer policy and
 * makes it active, activate needs a known hash and a strictly larger rollback sequence, and get
 * checks the payload's SHA-256 before decoding.
 */
package com.ixrolor.app.identity.liveness

import android.util.AtomicFile
import java.io.File
import java.security.MessageDigest

internal class G5AtomicPolicyStore(
    private val directory: File,
    private val codec: G5PolicyCodec,
) : G5PolicyStore {
    private val state = AtomicFile(File(directory, "g5-policy-state.txt"))

    @Synchronized override fun highestPolicy() = read().highestPolicy
    @Synchronized override fun highestRollback() = read().highestRollback
    @Synchronized override fun activeHash() = read().activeHash
    @Synchronized override fun get(hash: String): G5StoredPolicy? {
        // The hash is checked to be 64 lowercase hex chars before it becomes part of a file name.
        require(HASH_PATTERN.matches(hash))
        val current = read()
        if (hash !in current.hashes) return null
        val file = AtomicFile(File(directory, "policy-$hash.json"))
        val payload = file.readFully()
        check(digest(payload) == hash)
        return G5StoredPolicy(payload, hash, codec.policy(payload))
    }

    @Synchronized override fun put(value: G5StoredPolicy) {
        val current = read()
        require(value.policy.sequence > current.highestPolicy && digest(value.payload) == value.hash)
        directory.mkdirs()
        write(AtomicFile(File(directory, "policy-${value.hash}.json")), value.payload)
        // The payload is written before the state, so a failed payload write leaves the state
        // unchanged.
        writeState(value.policy.sequence, current.highestRollback, value.hash, current.hashes + value.hash)
    }

    @Synchronized override fun activate(hash: String, rollbackSequence: Long) {
        val current = read()
        require(hash in current.hashes && rollbackSequence > current.highestRollback)
        writeState(current.highestPolicy, rollbackSequence, hash, current.hashes)
    }

    private fun read(): PolicyState {
        // Without a state file everything starts at zero with no active hash, so the first put
        // needs sequence 1 or more.
        if (!state.baseFile.isFile) return PolicyState(0, 0, null, emptySet())
        val rows = String(state.readFully()).lineSequence().toList()
        require(rows.size >= 3)
        val policies = rows[0].toLong()
        val rollbacks = rows[1].toLong()
        val active = rows[2].ifEmpty { null }
        // appendLine leaves a trailing empty row, which this filter drops along with any blank
        // lines.
        val hashes = rows.drop(3).filter(String::isNotEmpty).toSet()
        require(active == null || active in hashes)
        return PolicyState(policies, rollbacks, active, hashes)
    }

    private fun writeState(policy: Long, rollback: Long, active: String?, hashes: Set<String>) {
        write(state, buildString {
            appendLine(policy); appendLine(rollback); appendLine(active.orEmpty())
            hashes.sorted().forEach { appendLine(it) }
        }.toByteArray())
    }

    private fun write(file: AtomicFile, payload: ByteArray) {
        val stream = file.startWrite()
        // Syncing before finishWrite makes the bytes durable before they are committed; any
        // failure discards the partial write and rethrows.
        try { stream.write(payload); stream.fd.sync(); file.finishWrite(stream) }
        catch (failure: Throwable) { file.failWrite(stream); throw failure }
    }

    private fun digest(value: ByteArray) = MessageDigest.getInstance("SHA-256").digest(value)
        .joinToString("") { "%02x".format(it) }

    data class PolicyState(
        val highestPolicy: Long,
        val highestRollback: Long,
        val activeHash: String?,
        val hashes: Set<String>,
    )

    companion object { private val HASH_PATTERN = Regex("^[a-f0-9]{64}$") }
}
