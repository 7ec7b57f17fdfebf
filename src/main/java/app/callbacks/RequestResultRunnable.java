/*
 * Carries a Request.Listener callback that needs metadata, a timestamp and an extra payload, so it
 * can be run later on an executor. The payload is held as an UnsafeWrapper and cast in run
 * according to kind: kind 0 expects a RequestFailure, any other kind an AndroidFrameMetadata, and
 * a mismatched pairing throws ClassCastException when run executes.
 */
package app.callbacks;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestFailure;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.camera2.pipe.UnsafeWrapper;
import androidx.camera.camera2.pipe.compat.AndroidFrameMetadata;

public final class RequestResultRunnable implements Runnable {
    public final int kind;
    public final Request.Listener listener;
    public final RequestMetadata metadata;
    public final long timestamp;
    public final UnsafeWrapper payload;

    public RequestResultRunnable(Request.Listener listener, RequestMetadata metadata, long timestamp, UnsafeWrapper wrapper, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.metadata = metadata;
        this.timestamp = timestamp;
        this.payload = wrapper;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RequestFailure failure = (RequestFailure) payload;
                listener.i(metadata, timestamp, failure);
                break;
            default:
                AndroidFrameMetadata frameMetadata = (AndroidFrameMetadata) payload;
                listener.H(metadata, timestamp, frameMetadata);
                break;
        }
    }
}
