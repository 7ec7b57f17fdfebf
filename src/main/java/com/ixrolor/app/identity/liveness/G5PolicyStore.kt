/*
 * Persistent policy storage: highest policy and rollback sequences, lookup and storage by hash,
 * the active hash, and activating a hash with a rollback sequence, all able to throw IOException.
 */
package com.ixrolor.app.identity.liveness

import java.io.IOException
import java.security.NoSuchAlgorithmException

interface G5PolicyStore { @Throws(IOException::class) fun highestPolicy(): Long; @Throws(IOException::class) fun highestRollback(): Long; @Throws(IOException::class, NoSuchAlgorithmException::class) fun get(hash: String): G5StoredPolicy?; @Throws(IOException::class, NoSuchAlgorithmException::class) fun put(value: G5StoredPolicy); @Throws(IOException::class) fun activeHash(): String?; @Throws(IOException::class) fun activate(hash: String, rollbackSequence: Long) }
