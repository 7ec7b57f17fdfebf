package crypto.keyset;

/** Tells whether a key is available. */
public abstract class KeyAvailability {
    /**
     * KeyEntry holds one of these per entry.
     */
    public abstract boolean isAvailable();
}
