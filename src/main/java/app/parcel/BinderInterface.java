/*
 * Empty marker interface extending Android's IInterface; AbstractBinderStub implements it.
 */
package app.parcel;

import android.os.IInterface;

public interface BinderInterface extends IInterface {}
