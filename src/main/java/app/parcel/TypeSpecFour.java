/*
 * Empty abstract class; subclasses add all of its behaviour and state.
 */
package app.parcel;

public abstract class TypeSpecFour {}
