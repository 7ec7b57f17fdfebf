/*
 * Has two shapes, chosen by the constructor. The int constructor sets up two HashMaps plus the
 * shared default store for any kind except 2, which leaves every field null. The String
 * constructor sets kind 1 and keeps a name and a chain of TaggedHolder nodes, which toString
 * prints. register needs the HashMap shape.
 */
package app.parcel;

import app.holder.TaggedHolder;
import config.EncoderConfig;
import encoding.FieldVisitor;
import java.util.Arrays;
import java.util.HashMap;

public final class NamedValueMap implements EncoderConfig {
    /**
     * Shared default store for each instance the int constructor builds with a kind other than 2.
     */
    public static final FallbackEncoder DEFAULT_VALUES = new FallbackEncoder(1);
    public final int kind;
    public Object name;
    public Object table;
    public Object store;

    public NamedValueMap(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                break;
            default:
                this.name = new HashMap();
                this.table = new HashMap();
                this.store = DEFAULT_VALUES;
        }
    }

    public NamedValueMap(String name) {
        this.kind = 1;
        // table and store share one head holder. toString starts at the head's second link, so the
        // head itself is never printed.
        this.store = this.table = new TaggedHolder(18, false);
        this.name = name;
    }

    /**
     * Maps cls to target in name and removes any entry for cls from table; it needs the HashMaps
     * from the int constructor.
     */
    @Override
    public EncoderConfig register(Class cls, FieldVisitor target) {
        ((HashMap) this.name).put(cls, target);
        ((HashMap) this.table).remove(cls);
        // Returns this so that register calls can be chained.
        return this;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                StringBuilder sb = new StringBuilder(32);
                sb.append((String) name);
                sb.append('{');
                // Walk the linked holders; array values are printed with their contents
                TaggedHolder node = (TaggedHolder) ((TaggedHolder) table).second;
                // Empty before the first element, then ", ", so the output never starts with a
                // separator.
                String separator = "";
                while (node != null) {
                    Object element = node.first;
                    sb.append(separator);
                    // The array is wrapped before deepToString, then the outer brackets are cut:
                    // an int array {1, 2} gives "[[1, 2]]" and prints as [1, 2].
                    if (element != null && element.getClass().isArray()) {
                        String arr = Arrays.deepToString(new Object[]{element});
                        sb.append(arr, 1, arr.length() - 1);
                    } else {
                        // Example: name "P" with elements 3 and null prints as P{3, null}.
                        sb.append(element);
                    }
                    node = (TaggedHolder) node.second;
                    separator = ", ";
                }
                sb.append('}');
                return sb.toString();
            default:
                // Other kinds fall back to Object's default text.
                return super.toString();
        }
    }
}
