package androidx.media3.common.audio;

import checks.Conditions;

public final class m_2 {
    public static final m_2 b = new m_2(0L);
    public final long a;

    /**
     * value must be non-negative; b is the shared zero.
     */
    public m_2(long value) {
        Conditions.checkArgument(value >= 0L);
        this.a = value;
    }
}
