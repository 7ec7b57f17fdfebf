/*
 * Defers one frame-info notification to a Request.Listener so it can be posted to an executor: the
 * constructor captures the listener, request metadata, timestamp and frame info, and run forwards
 * those three values to one of two listener methods chosen by kind.
 */
package app.callbacks;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.camera2.pipe.compat.AndroidFrameInfo;

public final class FrameInfoRunnable implements Runnable {
    public final int kind;
    public final Request.Listener listener;
    public final RequestMetadata metadata;
    public final long timestamp;
    public final AndroidFrameInfo frameInfo;

    public FrameInfoRunnable(Request.Listener listener, RequestMetadata metadata, long timestamp, AndroidFrameInfo info, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.metadata = metadata;
        this.timestamp = timestamp;
        this.frameInfo = info;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                listener.F(metadata, timestamp, frameInfo);
                break;
            }
            // Every kind except 0 takes this branch.
            default: {
                listener.p(metadata, timestamp, frameInfo);
                break;
            }
        }
    }
}
