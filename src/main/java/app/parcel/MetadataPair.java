/*
 * Immutable pair of a Metadata and an Integer read from a TaggedHolder, with equals and hashCode
 * both based on those two fields.
 */
package app.parcel;

import java.util.Arrays;
import app.holder.TaggedHolder;
import app.util.ObjectUtils;

public final class MetadataPair {
    public final Metadata metadata;
    public final Integer number;
    public MetadataPair(TaggedHolder holder) {
        this.metadata = (Metadata) holder.first;
        this.number = (Integer) holder.second;
    }
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof app.parcel.MetadataPair)) {
            return false;
        }
        // The last two slots are always absent and compared as null.
        return ObjectUtils.isEqual(this.metadata, ((app.parcel.MetadataPair) obj).metadata)
            && ObjectUtils.isEqual(this.number, ((app.parcel.MetadataPair) obj).number)
            && ObjectUtils.isEqual(null, null)
            && ObjectUtils.isEqual(null, null);
    }
    @Override
    public final int hashCode() {
        Integer num = this.number;
        // The two trailing nulls give a four-slot array matching the four comparisons in equals;
        // they shift the hash value but never tell instances apart.
        return Arrays.hashCode(new Object[]{metadata, num, null, null});
    }
}
