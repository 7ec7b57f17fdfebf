package com.ixrolor.app.tunnel

/**
 * WireGuard drops a session this long after its handshake (REJECT_AFTER_TIME); a live tunnel
 * (persistent keepalive) re-handshakes every two minutes, well before that.
 */
private const val SESSION_LIFETIME_MS = 180_000L

/**
 * The state the bridge reports for a tunnel that is up, from its peer's latest handshake:
 * "connected" while the handshake's session is alive, "connecting" before the first handshake
 * or once the session has expired and WireGuard is handshaking again.
 */
fun tunnelStateFromHandshake(latestHandshakeMs: Long, nowMs: Long): String =
    if (latestHandshakeMs > 0L && nowMs - latestHandshakeMs <= SESSION_LIFETIME_MS) "connected" else "connecting"
