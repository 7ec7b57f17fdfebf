/*
 * Copies five fields out of a CaptureStateHolderAlt into final fields, casting each to its
 * expected type.
 */
package app.parcel;

import capture.CaptureStateHolderAlt;

public final class ParamsHolder {

    public final SettingsHolder params;
    public final KeyWrapper seed;
    public final ModelManagerRef left;
    public final ModelManagerRef right;
    public final ValueTuple mode;

    /**
     * A field of the wrong type throws ClassCastException here; null fields pass through as null.
     */
    public ParamsHolder(CaptureStateHolderAlt holder) {
        this.params = (SettingsHolder) holder.settings;
        this.seed = (KeyWrapper) holder.seed;
        this.left = (ModelManagerRef) holder.left;
        this.right = (ModelManagerRef) holder.right;
        this.mode = (ValueTuple) holder.mode;
    }
}
