/*
 * Abstract class with no members of its own; it cannot be constructed directly.
 */
package app.parcel;

public abstract class TypeSpecSix {}
