/*
 * Serializes the policy store's metadata record and its stored signed policies to and from
 * versioned binary blobs using DataOutputStream and DataInputStream. Each blob starts with a
 * record-specific magic int and the version. Decoding rejects a wrong header, out-of-range counts
 * or sizes, duplicate hashes and trailing bytes. Every encode and decode passes through the
 * private output and input helpers, which apply one overall blob size limit. Decoding a policy
 * also hands its payload to the injected policy codec, so a blob is accepted only when its payload
 * parses.
 */
package com.ixrolor.app.identity.facematch

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

class G4BinaryPolicyStoreCodec(
    private val policyCodec: G4PolicyCodec = G4StrictJsonPolicyCodec(),
) : G4AtomicPolicyStore.Codec {
    /**
     * Fields are written in the order decodeMetadata reads them, and the boolean says whether an
     * active hash string follows.
     */
    override fun encodeMetadata(value: G4AtomicPolicyStore.Metadata): ByteArray =
        output {
            it.writeInt(METADATA_MAGIC)
            it.writeInt(VERSION)
            it.writeLong(value.highestPolicySequence)
            it.writeLong(value.highestRollbackSequence)
            it.writeBoolean(value.activePolicyHash != null)
            value.activePolicyHash?.let(it::writeUTF)
            // A history the decoder would refuse is not written, so a full history fails the commit.
            require(value.policyHashes.size <= MAXIMUM_HISTORY)
            it.writeInt(value.policyHashes.size)
            // The set is sorted before writing. Decoding keeps the read order in a
            // LinkedHashSet.
            value.policyHashes.sorted().forEach(it::writeUTF)
        }

    /**
     * Each require throws IllegalArgumentException, so a corrupt or foreign blob fails here
     * instead of yielding partial metadata.
     */
    override fun decodeMetadata(bytes: ByteArray): G4AtomicPolicyStore.Metadata =
        input(bytes) { input ->
        require(input.readInt() == METADATA_MAGIC && input.readInt() == VERSION)
        val policy = input.readLong()
        val rollback = input.readLong()
        val active = if (input.readBoolean()) input.readUTF() else null
        val count = input.readInt()
        require(count in 0..MAXIMUM_HISTORY)
        val hashes = LinkedHashSet<String>(count)
        // add returns false for a repeated hash, so a duplicate makes decoding fail instead of
        // quietly shrinking the set.
        repeat(count) { require(hashes.add(input.readUTF())) }
        G4AtomicPolicyStore.Metadata(policy, rollback, active, hashes)
    }

    override fun encodePolicy(value: G4StoredSignedPolicy): ByteArray =
        output {
            it.writeInt(POLICY_MAGIC)
            it.writeInt(VERSION)
            it.writeUTF(value.payloadSha256)
            it.writeInt(value.payload.size)
            it.write(value.payload)
        }

    override fun decodePolicy(bytes: ByteArray): G4StoredSignedPolicy = input(bytes) { input ->
        require(input.readInt() == POLICY_MAGIC && input.readInt() == VERSION)
        val hash = input.readUTF()
        val size = input.readInt()
        // An empty payload, or one over 1,048,576 bytes, is refused before the array is allocated.
        require(size in 1..MAXIMUM_PAYLOAD_BYTES)
        val payload = ByteArray(size).also(input::readFully)
        G4StoredSignedPolicy(payload, hash, policyCodec.decodePolicy(payload))
    }

    private fun output(write: (DataOutputStream) -> Unit): ByteArray {
        val buffer = ByteArrayOutputStream()
        DataOutputStream(buffer).use(write)
        // The limit is twice the payload limit, 2,097,152 bytes, so a maximal payload still leaves
        // room for its header fields.
        return buffer.toByteArray().also { require(it.size <= MAXIMUM_STATE_BYTES) }
    }

    private fun <T> input(bytes: ByteArray, block: (DataInputStream) -> T): T {
        require(bytes.isNotEmpty() && bytes.size <= MAXIMUM_STATE_BYTES)
        return DataInputStream(ByteArrayInputStream(bytes)).use { input ->
            block(input).also { require(input.read() == -1) { "trailing policy state bytes" } }
        }
    }

    companion object {
        private const val VERSION = 1
        private const val METADATA_MAGIC = 0x47344D44 // G4MD
        private const val POLICY_MAGIC = 0x4734504c   // G4PL
        private const val MAXIMUM_HISTORY = 256
        private const val MAXIMUM_PAYLOAD_BYTES = 1024 * 1024
        private const val MAXIMUM_STATE_BYTES = MAXIMUM_PAYLOAD_BYTES * 2
    }
}
