/*
 * Empty abstract class with no declared members; it cannot be instantiated directly.
 */
package app.parcel;

public abstract class TypeSpecEight {}
