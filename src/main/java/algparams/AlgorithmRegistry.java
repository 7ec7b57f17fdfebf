/*
 * Defines a ParameterSet whose public static presets are all built when the class initializes,
 * with each constructor call running side effects and keeping nothing. Twelve presets pass false
 * and six pass true. Instances have no fields, so the presets are told apart only by reference
 * identity.
 */
package algparams;

import digests.AlternateDigest;
import digests.DefaultDigest;
import digests.SizedDigest;
import digests.StrengthDigest;

import paramspec.ParameterSet;

import support.Initializer;

public final class AlgorithmRegistry implements ParameterSet {
    public static final AlgorithmRegistry
        presetG = new AlgorithmRegistry(false),
        presetN = new AlgorithmRegistry(false),
        presetT = new AlgorithmRegistry(false),
        presetV = new AlgorithmRegistry(false),
        presetX = new AlgorithmRegistry(false),
        presetY = new AlgorithmRegistry(false),
        presetZ = new AlgorithmRegistry(false),
        presetD0 = new AlgorithmRegistry(false),
        presetE0 = new AlgorithmRegistry(false);
    public static final AlgorithmRegistry 
        presetF0 = new AlgorithmRegistry(true),
        presetG0 = new AlgorithmRegistry(true),
        presetH0 = new AlgorithmRegistry(true);
    public static final AlgorithmRegistry
        presetI0 = new AlgorithmRegistry(false),
        presetJ0 = new AlgorithmRegistry(false),
        presetK0 = new AlgorithmRegistry(false);
    public static final AlgorithmRegistry 
        presetL0 = new AlgorithmRegistry(true),
        presetM0 = new AlgorithmRegistry(true),
        presetN0 = new AlgorithmRegistry(true);

    /**
     * With true, it creates a DefaultDigest and an AlternateDigest and runs
     * Initializer.initialize(). With false, it creates one StrengthDigest and two SizedDigest
     * objects. Every object is discarded, so only the constructors' side effects matter.
     */
    public AlgorithmRegistry(boolean unlocked) {
        if (unlocked) {
            new DefaultDigest();
            new AlternateDigest();
            Initializer.initialize();
        }
        else {
            new StrengthDigest(128);
            new SizedDigest(256);
            new SizedDigest(512);
        }
    }
}
