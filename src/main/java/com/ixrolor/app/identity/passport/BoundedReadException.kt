/*
 * Declares an exception type whose private modifier confines its use to this file.
 */
package com.ixrolor.app.identity.passport

private class BoundedReadException : Exception()
