/*
 * Key statuses kept as fixed named constants. All three share kind 0, so toString returns the
 * stored name, such as "ENABLED"; any other kind falls back to Object's default string.
 */
package crypto.keyset;

/**
 * The status of a key.
 */
public final class KeyState {
    public static final KeyState ENABLED = new KeyState("ENABLED", 0);
    public static final KeyState DISABLED = new KeyState("DISABLED", 0);
    public static final KeyState DESTROYED = new KeyState("DESTROYED", 0);

    public final int kind;
    public final Object name;

    public KeyState(Object name, int kind) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return (String) this.name;
            default:
                return super.toString();
        }
    }
}
