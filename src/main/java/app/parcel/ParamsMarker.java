/*
 * Marker interface that adds no members of its own to ParamsBase.
 */
package app.parcel;

public interface ParamsMarker extends ParamsBase {}
