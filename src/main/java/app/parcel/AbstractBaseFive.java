/*
 * Empty abstract base class with no fields, methods or constructors.
 */
package app.parcel;

public abstract class AbstractBaseFive {}
