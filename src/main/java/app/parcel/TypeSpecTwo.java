/*
 * Abstract class declaring no members; it cannot be instantiated on its own.
 */
package app.parcel;

public abstract class TypeSpecTwo {}
