/*
 * Abstract class declaring no fields or methods; it cannot be constructed directly.
 */
package app.parcel;

public abstract class TypeSpecFive {}
