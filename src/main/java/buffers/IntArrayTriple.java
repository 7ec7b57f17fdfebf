/*
 * Holds three int arrays whose length is picked by the constructor argument.
 */
package buffers;

public final class IntArrayTriple {
    public final int[] first, second, third;
    
    public IntArrayTriple(int type) {
        // Type 1 gives each array length 16; any other value, such as 0 or 2, gives length 10.
        switch (type) {
            default:
                first = new int[10];
                second = new int[10];
                third = new int[10];
                break;
                
            case 1:
                first = new int[16];
                second = new int[16];
                third = new int[16];
                break;
        }
    }
    
    
}
