/*
 * Provides an empty abstract class, with no constructors or methods declared.
 */
package app.parcel;

public abstract class MarkerBaseE {
}
