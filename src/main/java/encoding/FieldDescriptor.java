/*
 * Pairs a name with a raw property map keyed by class, and bases equality and hashing on both
 * parts.
 */
package encoding;

import app.holder.TaggedHolder;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final Map properties;
    public final String name;
    
    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
    
    /**
     * Uses the shared empty map, so getAnnotation on the result returns null for every key.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }
    
    public static TaggedHolder builder(String name) {
        return new TaggedHolder(name);
    }
    
    /**
     * Looks up by the class key; a stored value that is not an Annotation throws
     * ClassCastException.
     */
    public final Annotation getAnnotation(Class type) {
        return (Annotation)properties.get(type);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor)obj;
        return name.equals(other.name) && properties.equals(other.properties);
    }
    
    @Override
    public final int hashCode() {
        final int prime = 31;
        // Example: name hash 5 and map hash 2 give 31*5+2 = 157; a null name throws
        // NullPointerException here and in equals.
        return prime*name.hashCode() + properties.hashCode();
    }

    @Override
    public final String toString() {
        // Prints only the map values, not their keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }
}
