/*
 * A multimap that keeps each key's values in an ArrayList stored in a CompactMap, with size
 * holding the total value count across all keys. put creates the list on a key's first value, and
 * clear empties each list before dropping the map entries.
 */
package app.parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public final class ListMultimap extends MultimapBase implements Serializable {
  public final transient CompactMap map;
  public transient int size;

  public ListMultimap() {
    super(0);
    CompactMap map = new CompactMap();
    // A new map must start empty, so that size 0 matches its contents.
    if (!map.isEmpty()) {
      throw new IllegalArgumentException();
    }
    this.map = map;
  }

  public final void clear() {
    for (Collection collection : (Collection<Collection>) map.values()) {
      collection.clear();
    }
    map.clear();
    size = 0;
  }

  public final boolean put(Object key, Object value) {
    CompactMap map = this.map;
    Collection collection = (Collection) map.get(key);

    if (collection == null) {
      // The key goes into the map only after the first value is added, so no key maps to an empty
      // list.
      collection = new ArrayList(3);
      if (collection.add(value)) {
        size++;
        map.put(key, collection);
        return true;
      } else {
        throw new AssertionError("New Collection violated the Collection spec");
      }
    } else if (collection.add(value)) {
      // A duplicate value is still added to the list and counted.
      size++;
      return true;
    } else {
      return false;
    }
  }
}
