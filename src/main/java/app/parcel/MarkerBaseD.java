/*
 * Declares an abstract type without any members that subclasses inherit.
 */
package app.parcel;

public abstract class MarkerBaseD {
}
