/*
 * Abstract class with no members, so subclasses inherit only Object's behavior.
 */
package app.parcel;

public abstract class ReservedBaseFour {
}
