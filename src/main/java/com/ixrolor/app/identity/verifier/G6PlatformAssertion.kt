package com.ixrolor.app.identity.verifier

/** Platform assertion token and its digest; close() zeroes the token. */
data class G6PlatformAssertion(val token: CharArray, val digestHex: String) : AutoCloseable {
    /**
     * Zeroing fills the shared array in place. Anything holding the same array sees only NUL
     * characters afterwards.
     */
    override fun close() = token.fill('\u0000')
    override fun toString() = "G6PlatformAssertion(token=<${token.size} chars>, digestHex=$digestHex)"
}
