/*
 * Immutable copy of five Float values from a CaptureStateHolderAlt: a start point, an end point
 * and a strength.
 */
package app.parcel;

import app.capture.CaptureStateHolderAlt;

public final class RectBounds {
    /**
     * Casts fail with ClassCastException on non-Float fields.
     */
    public RectBounds(CaptureStateHolderAlt holder) {
        this.startX = (Float) holder.startX;
        this.startY = (Float) holder.startY;
        this.endX = (Float) holder.endX;
        this.endY = (Float) holder.endY;
        this.strength = (Float) holder.strength;
    }
    public final Float startX;
    public final Float startY;
    public final Float endX;
    public final Float endY;
    public final Float strength;
}
