/*
 * An indexed iterator over a CompactMap that returns the key, an entry or the value at each
 * position, as kind selects.
 */
package app.parcel;

import collect.IndexedIterator;

public final class ViewAccessor extends IndexedIterator {
  public final int kind;
  public final CompactMap map;

  public ViewAccessor(CompactMap map, int kind) {
    super(map);
    this.kind = kind;
    this.map = map;
  }

  @Override
  public final Object get(int position) {
    int k = kind;
    CompactMap m = map;
    // kind 0 reads keyArray and kind 1 builds a MapEntry for the position; any other kind reads
    // valueArray. position is not range-checked here.
    switch (k) {
      case 0:
        Object o2 = CompactMap.MARKER;
        return m.keyArray()[position];
      case 1:
        return new MapEntry(m, position);
      default:
        Object o = CompactMap.MARKER;
        return m.valueArray()[position];
    }
  }
}
