/*
 * Defines a protobuf-lite message type. Its h method answers each request kind from the z_2
 * runtime with a new instance, a builder, field info, the shared default instance or a lazily made
 * parser. The static block registers the default instance and builds ext against MediaPipe's
 * CalculatorOptions default instance.
 */
package face.options;

import D4.g_2;

import E5.G0_2;
import E5.c0_2;
import E5.v_2;
import E5.y;
import E5.z_2;

public final class FaceLandmarkerGraphOptions extends z_2 {

    @Override
    public final Object h(y method, z_2 argument) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FaceLandmarkerGraphOptions();
            case NEW_BUILDER:
                return new FaceLandmarkerGraphOptionsBuilder(DEFAULT_INSTANCE);
            case BUILD_MESSAGE_INFO: {
                // c0_2 receives these field names in this order, bitField0_ first, together with
                // the default instance.
                Object[] objects = new Object[]{
                        "bitField0_",
                        "baseOptions_",
                        "faceDetectorGraphOptions_",
                        "faceLandmarksDetectorGraphOptions_",
                        "minTrackingConfidence_",
                        "faceGeometryGraphOptions_"
                };
                return new c0_2(DEFAULT_INSTANCE, "", objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                v_2 parser = PARSER;
                // Double-checked locking: the volatile PARSER makes a finished parser visible to
                // other threads, and the second read under the lock stops two threads from each
                // creating one.
                if (parser == null) {
                    synchronized (FaceLandmarkerGraphOptions.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new v_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                // Answers 1 without checking any field.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return null;
    }

    public static volatile v_2 PARSER;

    /**
     * Declared above the static block so it is already built when that block registers it, since
     * static initializers run in textual order.
     */
    public static final FaceLandmarkerGraphOptions DEFAULT_INSTANCE = new FaceLandmarkerGraphOptions();

    public static final g_2 ext;

    static {
        z_2.q(FaceLandmarkerGraphOptions.class, DEFAULT_INSTANCE);
        ext = z_2.p(
                com.google.mediapipe.proto.CalculatorOptions.DEFAULT_INSTANCE,
                DEFAULT_INSTANCE,
                DEFAULT_INSTANCE,
                508968150,
                G0_2.MESSAGE
        );
    }

}
