/*
 * Immutable time range with a speed divisor. Its start must come strictly before its end, and it
 * is compared, hashed and printed using all three fields.
 */
package slowmotion;

import checks.Assertions;

import androidx.media3.common.util.H_2;

import java.util.Objects;

public final class SpeedSegment {
    public final long endTimeMs;
    public final int speedDivisor;
    public final long startTimeMs;

    /**
     * Arguments come in divisor, start, end order. SpeedSegment(4, 0, 1000) is accepted, while
     * SpeedSegment(4, 1000, 1000) fails Assertions.checkArgument because an empty range is not
     * allowed.
     */
    public SpeedSegment(int speedDivisor, long startTimeMs, long endTimeMs) {
        Assertions.checkArgument(startTimeMs < endTimeMs);
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.speedDivisor = speedDivisor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || SpeedSegment.class != other.getClass()) {
            return false;
        }
        SpeedSegment speedSegment = (SpeedSegment) other;
        return this.startTimeMs == speedSegment.startTimeMs && this.endTimeMs == speedSegment.endTimeMs && this.speedDivisor == speedSegment.speedDivisor;
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal segments always hash alike.
        return Objects.hash(Long.valueOf(this.startTimeMs), Long.valueOf(this.endTimeMs), Integer.valueOf(this.speedDivisor));
    }

    @Override
    public final String toString() {
        String ignored = H_2.a;
        StringBuilder sb = new StringBuilder("Segment: startTimeMs=");
        sb.append(this.startTimeMs);
        sb.append(", endTimeMs=");
        sb.append(this.endTimeMs);
        sb.append(", speedDivisor=");
        sb.append(this.speedDivisor);
        return sb.toString();
    }
}
