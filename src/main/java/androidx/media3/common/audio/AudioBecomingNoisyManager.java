package androidx.media3.common.audio;

import android.content.Context;
import android.os.Looper;

import androidx.media3.common.util.C_2;
import androidx.media3.common.util.E_2;

public final class AudioBecomingNoisyManager {
    public boolean d;
    public final Context a;
    public final E_2 c;
    public final AudioBecomingNoisyManager$AudioBecomingNoisyReceiver b;

    public AudioBecomingNoisyManager(Context context, Looper looper, Looper looper2, AudioBecomingNoisyListener eventListener, C_2 clock) {
        // The application context is kept, and action 0 unregisters through this same context.
        this.a = context.getApplicationContext();
        this.c = clock.a(looper, null);
        this.b = new AudioBecomingNoisyManager$AudioBecomingNoisyReceiver(this, clock.a(looper2, null), eventListener, null);
    }

    /**
     * Does nothing unless d is set. The unregister is posted to c, and d is cleared at once, so a
     * repeat call posts nothing.
     */
    public final void a() {
        if (!this.d) {
            return;
        }
        this.c.c(new a_2(this, 0));
        this.d = false;
    }
}
