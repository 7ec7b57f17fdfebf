package app.parcel;

/**
 * A null element hashes as 0, and 0 always mixes to 0.
 */
public abstract class HashMixer {
    // Scrambles the hash code so that nearby values spread apart.
    public static int smearHash(Object element) {
        long j = (element == null ? 0 : element.hashCode()) * -862048943L;
        return (int) (461845907 * Integer.rotateLeft((int) j, 15));
    }
}
