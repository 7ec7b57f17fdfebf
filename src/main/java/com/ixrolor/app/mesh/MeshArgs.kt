package com.ixrolor.app.mesh

import java.io.File

/**
 * Validation of every argument that crosses the mesh channel. Each validator returns the clean
 * value or throws [Invalid] with a stable code; the offending value is never echoed.
 */
object MeshArgs {

  /** A rejected argument: [code] is what Dart sees. */
  class Invalid(val code: String, override val message: String) : IllegalArgumentException(message)

  data class JoinArgs(val controlUrl: String, val authKey: String, val hostname: String)

  /**
   * 1 to 64 characters in all, the first a letter or digit.
   */
  private val NAME = Regex("[A-Za-z0-9][A-Za-z0-9 ._-]{0,63}")
  /**
   * 1 to 253 characters, starting and ending with a letter or digit.
   */
  private val HOST = Regex("[A-Za-z0-9]([A-Za-z0-9.-]{0,251}[A-Za-z0-9])?")
  /**
   * A loose shape check of 2 to 45 hex digits, colons or dots.
   */
  private val IPV6 = Regex("[0-9A-Fa-f:.]{2,45}")
  /**
   * Lower case only, matched after lowercasing.
   */
  private val HEX = Regex("[0-9a-f]{8,64}")

  /** The control server (https only), a non-blank key, and a hostname (the phone's own name
   *  when none is given). */
  fun join(args: Map<*, *>?): JoinArgs {
    if (args == null) throw Invalid("INVALID_ARGS", "join arguments required")
    val url = (args["controlUrl"] as? String)?.trim().orEmpty()
    if (!url.startsWith("https://") || url.length <= "https://".length || url.any { it.isWhitespace() }) {
      throw Invalid("INVALID_CONTROL_URL", "controlUrl must be an https URL")
    }
    val key = (args["authKey"] as? String)?.trim().orEmpty()
    /**
     * The key must be 1 to 512 characters after trimming.
     */
    if (key.isEmpty() || key.length > 512) throw Invalid("INVALID_AUTH_KEY", "authKey required")
    val host = args["hostname"] as? String
    /**
     * A given name is passed through label, for example "Living Room TV" becomes "living-room-tv".
     * The node name is used unchanged.
     */
    return JoinArgs(url, key, if (host.isNullOrBlank()) MeshCore.nodeName() else label(host))
  }

  /** A device's name: 1 to 64 letters, digits, space, `.`, `-` or `_`, starting with a letter or digit. */
  fun deviceName(raw: Any?): String {
    val s = (raw as? String)?.trim() ?: throw Invalid("INVALID_NAME", "name required")
    if (!NAME.matches(s)) throw Invalid("INVALID_NAME", "name must be 1-64 letters, digits, space, . - _")
    return s
  }

  /** A peer: its device name or its address. */
  fun peer(raw: Any?): String {
    val s = (raw as? String)?.trim() ?: throw Invalid("INVALID_PEER", "peer required")
    if (!NAME.matches(s) && !IPV6.matches(s)) throw Invalid("INVALID_PEER", "peer must be a device name or address")
    return s
  }

  /** A host name or an IPv4/IPv6 address, without a port. */
  fun addr(raw: Any?): String {
    val s = (raw as? String)?.trim() ?: throw Invalid("INVALID_ADDR", "addr required")
    // IPv4 passes as a host. The address shape is tried only when a colon is present.
    if (!(HOST.matches(s) || (s.contains(':') && IPV6.matches(s)))) throw Invalid("INVALID_ADDR", "addr must be a host or address")
    return s
  }

  /** At least 8 hex digits of a fingerprint, lower-cased. */
  fun fingerprintPrefix(raw: Any?): String {
    // Colons are stripped, for example "AB:CD:EF:01" becomes "abcdef01".
    val s = (raw as? String)?.trim()?.lowercase()?.replace(":", "")
      ?: throw Invalid("INVALID_FINGERPRINT", "fingerprint required")
    if (!HEX.matches(s)) throw Invalid("INVALID_FINGERPRINT", "fingerprint must be 8-64 hex digits")
    return s
  }

  /** A path on the desktop's API: no `..` segment, no backslash or control character. */
  fun path(raw: Any?): String {
    val s = (raw as? String)?.trim() ?: throw Invalid("INVALID_PATH", "path required")
    // Only whole ".." segments are refused, so "a..b" passes. Absolute and relative paths both
    // pass.
    if (s.isEmpty() || s.length > 1024 || s.any { it < ' ' || it == '\\' } || s.split('/').any { it == ".." }) {
      throw Invalid("INVALID_PATH", "path is not allowed")
    }
    return s
  }

  /** A name inside the desktop's share: relative, every segment a plain name. */
  fun sharePath(raw: Any?): String {
    val s = (raw as? String)?.trim() ?: throw Invalid("INVALID_SHARE_PATH", "remote required")
    val parts = s.split('/')
    // Empty segments refuse "a//b" and a trailing slash. "." refuses "./x".
    if (s.isEmpty() || s.length > 512 || s.startsWith("/") || s.any { it < ' ' || it == '\\' } ||
      parts.any { it.isEmpty() || it == "." || it == ".." }) {
      throw Invalid("INVALID_SHARE_PATH", "remote must be a relative name inside the share")
    }
    return s
  }

  /** An absolute local path that, once resolved, lies inside one of [roots]. */
  fun destPath(raw: Any?, roots: List<String>): String {
    val s = (raw as? String)?.trim() ?: throw Invalid("INVALID_PATH", "path required")
    if (s.isEmpty() || !s.startsWith("/") || s.contains('\u0000')) throw Invalid("INVALID_PATH", "path must be absolute")
    // Canonical paths resolve ".." and existing symlinks, so "/root/../etc" is checked as "/etc".
    val canon = File(s).canonicalPath
    val inside = roots.any { root ->
      val r = File(root).canonicalPath
      // The separator keeps a root "/data/x" from admitting "/data/x2".
      canon == r || canon.startsWith(r + File.separator)
    }
    if (!inside) throw Invalid("INVALID_PATH", "path is outside the app's storage")
    // The canonical form is returned, not the raw argument.
    return canon
  }

  /** A DNS label: lower case letters, digits and `-`, at most 63, "phone" when nothing is left. */
  fun label(raw: String): String =
    raw.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').take(63).trim('-').ifEmpty { "phone" }
}
