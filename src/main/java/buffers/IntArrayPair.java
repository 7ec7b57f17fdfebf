/*
 * Holds two mutable int arrays of sixteen each, or null through IntArrayPair(int).
 */
package buffers;

public final class IntArrayPair {
    public int[] first, second;
    
    public IntArrayPair() {
        first = new int[16];
        second = new int[16];
    }
    
    public IntArrayPair(int type) {}
}
