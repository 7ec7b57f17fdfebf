/*
 * Checks the root seed buffer, then builds a TreeGenerator whose leaf count is two raised to the
 * tree height.
 */
package app.parcel;

import tree.DigestParams;
import tree.TreeGenerator;
import tree.TreeParams;

public abstract class GeneratorFactory {
    public static TreeGenerator newGenerator(TreeParams params,
                                             DigestParams digestParams,
                                             int treeDepth,
                                             byte[] masterSeed,
                                             byte[] rootSeedBuffer) {
        // A null buffer, or one shorter than params.seedLength, is rejected; longer buffers are
        // accepted.
        if ((rootSeedBuffer == null) || (rootSeedBuffer.length < params.seedLength)) {
            throw new IllegalArgumentException("root seed is less than " + params.seedLength);
        }
        // Example: a height of 4 gives 1 << 4 = 16 leaves.
        int leafCount = 1 << params.height;
        return new TreeGenerator(params, digestParams, treeDepth, masterSeed, leafCount, rootSeedBuffer);
    }
}
