/*
 * Looks up key bytes by key id, with separate lookups for release keys and rollback keys.
 */
package com.ixrolor.app.identity.facematch

interface G4PolicyKeyResolver {
    fun releaseKey(keyId: String): ByteArray?
    fun rollbackKey(keyId: String): ByteArray?
}
