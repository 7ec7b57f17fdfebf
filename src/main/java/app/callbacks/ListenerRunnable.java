/*
 * Wraps a metadata-only Request.Listener callback as a Runnable: run passes the stored metadata to
 * one of three listener methods picked by kind, with 0 and 1 matched exactly and all other values
 * falling to the last.
 */
package app.callbacks;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;

public final class ListenerRunnable implements Runnable {
    public final int kind;
    public final Request.Listener listener;
    public final RequestMetadata metadata;

    public ListenerRunnable(Request.Listener listener, RequestMetadata metadata, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                listener.B(metadata);
                break;
            case 1:
                listener.s(metadata);
                break;
            default:
                listener.u(metadata);
                break;
        }
    }
}
