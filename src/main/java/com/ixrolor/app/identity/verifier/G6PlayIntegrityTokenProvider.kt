package com.ixrolor.app.identity.verifier

/**
 * The host-injected Play Integrity token source, handed to [G6PlayIntegrityAdapter].
 *
 * Contract: [requestHashHex] is a 64-char lowercase hex digest used as the request hash.
 * The provider calls [callback] with [Result.success] carrying the opaque Play token
 * (the adapter hashes its bytes) or [Result.failure] on a failure.
 */
public interface G6PlayIntegrityTokenProvider {
    /**
     * Only the first callback counts; later callbacks, or a throw after it, are ignored by the
     * adapter.
     */
    public fun requestToken(requestHashHex: String, callback: (Result<String>) -> Unit)
}
