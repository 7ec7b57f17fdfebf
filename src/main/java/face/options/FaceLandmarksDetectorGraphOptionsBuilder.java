/*
 * Builder for FaceLandmarksDetectorGraphOptions, created by that class's NEW_BUILDER case from its
 * default instance; clone copies through the inherited e_3.
 */
package face.options;

import E5.T_2;
import E5.u_2;
import E5.z_2;

public final class FaceLandmarksDetectorGraphOptionsBuilder extends u_2 implements T_2 {

    /**
     * Clones this builder.
     * @return A cloned builder.
     */
    @Override
    public final Object clone() {
        return e_3();
    }

    public FaceLandmarksDetectorGraphOptionsBuilder(z_2 defaultInstance) {
        super(defaultInstance);
    }
}
