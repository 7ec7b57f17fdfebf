/*
 * Memberless abstract class; subclasses inherit only what Object provides.
 */
package app.parcel;

public abstract class ReservedBaseTwo {
}
