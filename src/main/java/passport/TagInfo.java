/*
 * Immutable holder of one int index, used as DG2File's tag-table value.
 */
package passport;

public final class TagInfo {
    public final int index;
    
    public TagInfo(int index) {
        this.index = index;
    }
}
