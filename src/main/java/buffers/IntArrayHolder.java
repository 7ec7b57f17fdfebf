/*
 * Wraps one int array, kept by reference as passed, possibly null.
 */
package buffers;

public final class IntArrayHolder {
    public final int[] values;
    
    public IntArrayHolder(int[] values) {
        this.values = values;
    }
}
