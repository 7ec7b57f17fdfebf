/*
 * Empty abstract class with no declared fields, constructors or methods.
 */
package app.parcel;

public abstract class TypeSpecThree {}
