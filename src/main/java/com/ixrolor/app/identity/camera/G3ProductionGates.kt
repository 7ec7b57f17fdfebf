/*
 * The pattern matches exactly 64 lowercase hex characters, the SHA-256 digest length.
 */
package com.ixrolor.app.identity.camera

import kotlin.text.Regex

internal val SHA256_HEX = Regex("^[a-f0-9]{64}$")
