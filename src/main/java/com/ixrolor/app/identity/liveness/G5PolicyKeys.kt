/*
 * Returns release or rollback key bytes for an id, or null.
 */
package com.ixrolor.app.identity.liveness

interface G5PolicyKeys { fun release(id: String): ByteArray?; fun rollback(id: String): ByteArray? }
