/*
 * Empty abstract class; subclasses gain nothing from it beyond Object.
 */
package app.parcel;

public abstract class ReservedBaseOne {
}
