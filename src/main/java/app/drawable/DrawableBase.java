/*
 * Abstract Android Drawable with no members; subclasses still implement Drawable's abstract
 * methods.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public abstract class DrawableBase extends Drawable {
}
