/*
 * Abstract Runnable with no members of its own; subclasses supply run.
 */
package app.parcel;

public abstract class RegistrationTask implements Runnable {}
