/*
 * Pairs a policy's signed payload bytes, hex hash and parsed form.
 */
package com.ixrolor.app.identity.liveness

data class G5StoredPolicy(val payload: ByteArray, val hash: String, val policy: G5OperationalPolicy)
