/*
 * Copies five values from a CaptureStateHolder into final typed fields by casting each one. A
 * value of the wrong type throws ClassCastException, while null values are stored as null.
 */
package app.parcel;

import capture.CaptureStateHolder;

public final class SettingsHolder {

  public final Long longValue;
  public final CaptureState state;
  public final Boolean enabled;
  public final Boolean visible;
  public final Boolean required;

  public SettingsHolder(CaptureStateHolder holder) {
    this.longValue = (Long) holder.longValue;
    this.state = (CaptureState) holder.state;
    this.enabled = (Boolean) holder.enabled;
    this.visible = (Boolean) holder.visible;
    this.required = (Boolean) holder.required;
  }
}
