/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.parcel;

public abstract class AbstractMarkerD {
}
