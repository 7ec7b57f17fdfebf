/*
 * Metadata entry that holds a capture frame rate and an SVC temporal layer count, compared by
 * value on both fields and printed with an "smta:" prefix.
 */
package slowmotion;

import metadata.MetadataEntry;

import hashing.HashCombiner;

public final class CaptureFrameRateInfo implements MetadataEntry {
    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    public CaptureFrameRateInfo(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || CaptureFrameRateInfo.class != other.getClass()) {
            return false;
        }
        CaptureFrameRateInfo captureFrameRateInfo = (CaptureFrameRateInfo) other;
        // Floats are compared with ==, so an entry with a NaN rate equals only itself through the
        // identity check, while rates 0.0f and -0.0f compare equal.
        return this.captureFrameRate == captureFrameRateInfo.captureFrameRate && this.svcTemporalLayerCount == captureFrameRateInfo.svcTemporalLayerCount;
    }

    @Override
    public final int hashCode() {
        // Combines the rate through HashCombiner and then adds the layer count. For example,
        // counts 2 and 3 at the same rate give hashes that differ by 1.
        return HashCombiner.combine(this.captureFrameRate, 527, 31) + this.svcTemporalLayerCount;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("smta: captureFrameRate=");
        sb.append(this.captureFrameRate);
        sb.append(", svcTemporalLayerCount=");
        sb.append(this.svcTemporalLayerCount);
        return sb.toString();
    }
}
