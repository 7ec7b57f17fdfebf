/*
 * An empty abstract class; it declares no state or behavior.
 */
package app.parcel;

public abstract class MarkerBaseC {
}
