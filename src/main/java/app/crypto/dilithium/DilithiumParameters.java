/*
 * Fixed Dilithium parameter sets, each pairing an algorithm name with a security level; the three
 * shared constants cover levels 2, 3 and 5, and the public constructor allows others.
 */
package app.crypto.dilithium;

public final class DilithiumParameters {
    public static final DilithiumParameters DILITHIUM2 = new DilithiumParameters("dilithium2", 2);

    public static final DilithiumParameters DILITHIUM3 = new DilithiumParameters("dilithium3", 3);

    public static final DilithiumParameters DILITHIUM5 = new DilithiumParameters("dilithium5", 5);

    public final String algorithmName;
    public final int level;

    public DilithiumParameters(String algorithmName, int level) {
        this.algorithmName = algorithmName;
        this.level = level;
    }
}
