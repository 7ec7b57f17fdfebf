package androidx.media3.common.audio;

import android.content.Context;
import android.os.Looper;

import androidx.media3.common.util.C_2;
import androidx.media3.common.util.E_2;

public final class AudioBecomingNoisyManager {
    public boolean isEnabled;
    public final Context context;
    public final E_2 backgroundHandler;
    public final AudioBecomingNoisyManager$AudioBecomingNoisyReceiver receiver;

    public AudioBecomingNoisyManager(Context context, Looper looper, Looper looper2, AudioBecomingNoisyListener eventListener, C_2 clock) {
        // The application context is kept, and action 0 unregisters through this same context.
        this.context = context.getApplicationContext();
        this.backgroundHandler = clock.a(looper, null);
        this.receiver = new AudioBecomingNoisyManager$AudioBecomingNoisyReceiver(this, clock.a(looper2, null), eventListener, null);
    }

    /**
     * Does nothing unless isEnabled is set. The unregister is posted to backgroundHandler, and
     * isEnabled is cleared at once, so a repeat call posts nothing.
     */
    public final void disable() {
        if (!this.isEnabled) {
            return;
        }
        this.backgroundHandler.c(new AudioBecomingNoisyTask(this, 0));
        this.isEnabled = false;
    }
}
