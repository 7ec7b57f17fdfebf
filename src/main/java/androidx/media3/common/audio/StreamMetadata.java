package androidx.media3.common.audio;

import checks.Conditions;

public final class StreamMetadata {
    public static final StreamMetadata DEFAULT = new StreamMetadata(0L);
    public final long positionOffsetUs;

    /**
     * positionOffsetUs must be non-negative; DEFAULT is the shared zero.
     */
    public StreamMetadata(long positionOffsetUs) {
        // A negative offset fails here, so no instance ever holds one.
        Conditions.checkArgument(positionOffsetUs >= 0L);
        this.positionOffsetUs = positionOffsetUs;
    }
}
