/*
 * Empty abstract class declaring nothing; only subclasses can be instantiated.
 */
package app.parcel;

public abstract class TypeSpecSeven {}
