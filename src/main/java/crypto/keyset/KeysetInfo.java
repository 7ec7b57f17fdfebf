/*
 * Describes one key by its config, id, primary and fallback flags, and status. The constructor
 * maps the status enum onto a KeyState, keeping ENABLED and DESTROYED and treating every other
 * value as DISABLED. Every instance shares the single EntryCache built with 16 when the class
 * loads.
 */
package crypto.keyset;

import app.keyio.CameraConfig;

import cache.EntryCache;

import proto.KeyStatusKind;

public final class KeysetInfo {
    public static final EntryCache DEFAULT_CACHE;
    static {
        DEFAULT_CACHE = new EntryCache(16);
    }

    public final CameraConfig getKey() {
        return this.key;
    }

    public final KeyState statusInfo;
    public final KeyStatusKind status;
    public final EntryCache cache;
    public final CameraConfig key;
    public final boolean primary;
    public final boolean fallback;
    public final int keyId;

    public KeysetInfo(
            CameraConfig key,
            KeyStatusKind status,
            int keyId,
            boolean primary,
            boolean fallback) {
        this.key = key;
        this.status = status;
        this.statusInfo = switch (status) {
            case ENABLED -> KeyState.ENABLED;
            case DESTROYED -> KeyState.DESTROYED;
            default -> KeyState.DISABLED;
        };

        this.keyId = keyId;
        this.primary = primary;
        this.fallback = fallback;
        this.cache = DEFAULT_CACHE;
    }
}
