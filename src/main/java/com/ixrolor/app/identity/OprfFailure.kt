/*
 * Exception carrying a failure code string alongside its message.
 */
package com.ixrolor.app.identity

internal class OprfFailure(val code: String, override val message: String) : Exception(message)
