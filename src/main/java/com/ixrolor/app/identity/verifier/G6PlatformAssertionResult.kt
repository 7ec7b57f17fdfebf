/*
 * Result of obtaining a platform assertion: either the assertion or a reason code.
 */
package com.ixrolor.app.identity.verifier

sealed class G6PlatformAssertionResult {
    data class Success(val assertion: G6PlatformAssertion) : G6PlatformAssertionResult()
    data class Unavailable(val reasonCode: String) : G6PlatformAssertionResult()
}
