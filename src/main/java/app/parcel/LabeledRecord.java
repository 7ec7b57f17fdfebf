/*
 * Immutable typed copy of six ProcessingResultHolder fields, among them a score range, a timestamp
 * and a RectBounds.
 */
package app.parcel;

import app.processing.ProcessingResultHolder;

public final class LabeledRecord {
    /**
     * Each cast throws ClassCastException on a wrongly typed field; nulls pass through.
     */
    public LabeledRecord(ProcessingResultHolder holder) {
        this.name = (String) holder.name;
        this.value = (String) holder.value;
        this.minScore = (Float) holder.minScore;
        this.maxScore = (Float) holder.maxScore;
        this.timestamp = (Long) holder.timestamp;
        this.bounds = (RectBounds) holder.bounds;
    }
    public final String name;
    public final String value;
    public final Float minScore;
    public final Float maxScore;
    public final Long timestamp;
    public final RectBounds bounds;
}
