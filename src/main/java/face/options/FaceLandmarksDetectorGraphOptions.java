/*
 * Defines a second protobuf-lite message type in the same pattern. Its h method serves each
 * runtime request kind with new instances, builders, field info, the default instance or a lazily
 * made parser. The static block registers the default instance and makes a z_2.p call against
 * CalculatorOptions whose result is not kept.
 */
package face.options;

import E5.G0_2;
import E5.c0_2;
import E5.v_2;
import E5.y;
import E5.z_2;

public final class FaceLandmarksDetectorGraphOptions extends z_2 {

    @Override
    public final Object h(y method, z_2 argument) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                // Answers 1 without checking fields; the SET case below just returns null.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case BUILD_MESSAGE_INFO: {
                // c0_2 receives these names in this order, bitField0_ first, together with the
                // default instance.
                Object[] objects = new Object[]{
                        "bitField0_",
                        "baseOptions_",
                        "minDetectionConfidence_",
                        "faceBlendshapesGraphOptions_",
                        "smoothLandmarks_"
                };
                return new c0_2(DEFAULT_INSTANCE, "", objects);
            }
            case NEW_MUTABLE_INSTANCE:
                return new FaceLandmarksDetectorGraphOptions();
            case NEW_BUILDER:
                return new FaceLandmarksDetectorGraphOptionsBuilder(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                v_2 parser = PARSER;
                // The volatile PARSER plus a second read inside the lock ensures one parser is
                // created and other threads see it fully built.
                if (parser == null) {
                    synchronized (FaceLandmarksDetectorGraphOptions.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new v_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Declared above the static block so it exists when z_2.q and z_2.p receive it, since static
     * initializers run in textual order.
     */
    public static final FaceLandmarksDetectorGraphOptions DEFAULT_INSTANCE = new FaceLandmarksDetectorGraphOptions();
    public static volatile v_2 PARSER;

    static {
        z_2.q(FaceLandmarksDetectorGraphOptions.class, DEFAULT_INSTANCE);
        z_2.p(
                com.google.mediapipe.proto.CalculatorOptions.DEFAULT_INSTANCE,
                DEFAULT_INSTANCE,
                DEFAULT_INSTANCE,
                508968149,
                G0_2.MESSAGE
        );
    }

}
