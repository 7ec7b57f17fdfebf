/*
 * Holds a key's availability check, a next KeyNode reference that starts null, and an active flag.
 */
package crypto.keyset;

public final class KeyEntry {
    public final KeyAvailability availability;
    public KeyNode next = null;
    public boolean active;

    public KeyEntry(KeyAvailability availability) {
        this.availability = availability;
    }
}
