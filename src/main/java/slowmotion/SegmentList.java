/*
 * Metadata entry wrapping a list of SpeedSegment objects. The constructor rejects a list in which
 * any segment starts before the previous one ends. Equality, hash and text all come from the list,
 * which is stored by reference.
 */
package slowmotion;

import metadata.MetadataEntry;

import checks.Assertions;

import java.util.ArrayList;

public final class SegmentList implements MetadataEntry {
    public final ArrayList segments;

    public SegmentList(ArrayList segments) {
        this.segments = segments;
        boolean outOfOrder = false;
        if (!segments.isEmpty()) {
            long lastEndTimeMs = ((SpeedSegment) segments.get(0)).endTimeMs;
            // Each start is compared with the end of the segment just before it, so touching
            // ranges pass. For example, 0–1000 then 1000–2000 is accepted, but 0–1000 then
            // 500–1500 breaks the loop and fails the check below. Empty and one-element lists
            // always pass.
            for (int i = 1; i < segments.size(); i++) {
                if (((SpeedSegment) segments.get(i)).startTimeMs < lastEndTimeMs) {
                    outOfOrder = true;
                    break;
                } else {
                    lastEndTimeMs = ((SpeedSegment) segments.get(i)).endTimeMs;
                }
            }
        }
        Assertions.checkArgument(!outOfOrder);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || SegmentList.class != other.getClass()) {
            return false;
        }
        return this.segments.equals(((SegmentList) other).segments);
    }

    @Override
    public final int hashCode() {
        return this.segments.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SlowMotion: segments=");
        sb.append(this.segments);
        return sb.toString();
    }
}
