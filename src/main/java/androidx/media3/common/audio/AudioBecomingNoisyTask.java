package androidx.media3.common.audio;

/**
 * Defers one fixed action on target. Nothing is cleared after run(), so calling it twice repeats
 * the action.
 */
public final class AudioBecomingNoisyTask implements Runnable {
    // Selects which of the two actions run() performs.
    public final int kind;
    public final Object target;

    /**
     * target must have the type that action expects, or run() throws ClassCastException.
     */
    public AudioBecomingNoisyTask(Object target, int action) {
        this.kind = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 unregisters the manager's receiver. Any other value passes target to the
        // receiver's static a.
        switch (this.kind) {
            case 0:
                AudioBecomingNoisyManager audioBecomingNoisyManager = (AudioBecomingNoisyManager) this.target;
                // Android throws IllegalArgumentException here if this receiver is not registered.
                audioBecomingNoisyManager.context.unregisterReceiver(audioBecomingNoisyManager.receiver);
                return;
            default:
                AudioBecomingNoisyManager$AudioBecomingNoisyReceiver.a((AudioBecomingNoisyManager$AudioBecomingNoisyReceiver) this.target);
                return;
        }
    }
}
