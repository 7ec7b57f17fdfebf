/*
 * Defines an abstract class with no members, only for subclassing.
 */
package app.parcel;

public abstract class MarkerBaseB {
}
