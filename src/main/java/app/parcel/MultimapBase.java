/*
 * Base class that lazily builds and caches a map view and a key-set view, and derives equality,
 * hashing and text from the map view. It casts this to ListMultimap, so any other subclass gets a
 * ClassCastException from these methods.
 */
package app.parcel;

import collect.EntryCollection;
import java.util.Map;
import java.util.Set;

public abstract class MultimapBase {
  public transient EntryCollection cachedEntries;
  public transient KeySetView keySetCache;
  public transient AsMapView asMapCache;

  public MultimapBase() {}

  public final Map asMap() {
    AsMapView result = asMapCache;
    // Builds the view on first call and returns the cached one after that.
    return (result == null) ? (asMapCache = new AsMapView((ListMultimap) this, ((ListMultimap) this).map)) : result;
  }

  public final Set keySet() {
    KeySetView result = keySetCache;
    return (result == null) ? (keySetCache = new KeySetView((ListMultimap) this, ((ListMultimap) this).map)) : result;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof MultimapBase)) {
      return false;
    }
    MultimapBase that = (MultimapBase) object;
    // Two multimaps are equal when their map views are equal, whatever their concrete class.
    return this.asMap().equals(that.asMap());
  }

  @Override
  public final int hashCode() {
    // Hash and text both come from the view's delegate, so they follow the same contents as
    // equals.
    return ((AsMapView) asMap()).delegate.hashCode();
  }

  @Override
  public final String toString() {
    return ((AsMapView) asMap()).delegate.toString();
  }

  public MultimapBase(int unused) {}
}
