/*
 * Keeps private copies of the pinned keys and hands out fresh copies, so no caller can alter the
 * stored bytes.
 */
package com.ixrolor.app.identity.facematch

/**
 * Resolves pinned release and rollback keys by key ID; unknown IDs resolve to null.
 */
internal class G4PinnedPolicyKeyResolver(
    releaseKeys: Map<String, ByteArray>,
    rollbackKeys: Map<String, ByteArray>,
) : G4PolicyKeyResolver {
    private val releases = releaseKeys.mapValues { it.value.copyOf() }
    private val rollbacks = rollbackKeys.mapValues { it.value.copyOf() }

    /**
     * Throws IllegalArgumentException if an ID appears in both maps, if an ID is not 1 to 64
     * letters, digits, '_', '.' or '-', or if a key is outside 32 to 128 bytes.
     */
    init {
        require(releases.keys.intersect(rollbacks.keys).isEmpty())
        val identifiers = releases.keys + rollbacks.keys
        require(identifiers.all { identifier -> KEY_ID.matches(identifier) })
        require((releases.values + rollbacks.values).all { key -> key.size in 32..128 })
    }

    override fun releaseKey(keyId: String): ByteArray? = releases[keyId]?.copyOf()

    override fun rollbackKey(keyId: String): ByteArray? = rollbacks[keyId]?.copyOf()

    companion object {
        private val KEY_ID = Regex("^[A-Za-z0-9_.-]{1,64}$")
    }
}
