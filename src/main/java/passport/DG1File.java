package passport;

import datagroups.DataGroupFile;
import tlv.TlvReader;
import tlv.TlvState;
import tlv.TlvUtil;
import tlv.TlvWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Data group 1 file, holding a single {@link MrzRecord}.
 */
public final class DG1File
extends DataGroupFile {
    public MrzRecord dg1;
    
    public DG1File(int lengthExpected, ByteArrayInputStream in) 
    throws IOException {
        super(lengthExpected, in);
    }

    /**
     * Reads the contents of this file from a TLV reader.
     *
     * @param in the reader to read from
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void readContent(TlvReader in)
    throws IOException {
        /* Skip forward to tag 0x5F1F, stepping over the values of other primitive tags */
        while (true) {
            // The reader may be partway through an element when this runs. A pending length is
            // read and a primitive value is skipped, so the next readTag starts on a tag.
            TlvState state = in.state;
            if (!state.atTagStart) {
                if (state.atLengthStart) {
                    in.readLength();
                    if (TlvUtil.isPrimitive(in.state.getTag())) {
                        in.skipValue();
                    }
                }
                else if (TlvUtil.isPrimitive(state.getTag())) {
                    in.skipValue();
                }
            }

            // 24351 is 0x5F1F. Once it is found, the reader is positioned at its length.
            int tag = in.readTag();
            if (tag == 24351) {
                break;
            }
            // Constructed tags are entered rather than skipped, so the search continues among
            // their children.
            if (!TlvUtil.isPrimitive(tag)) {
                continue;
            }
            int length = in.readLength();
            // A short skip means the value ended early, and the search stops there.
            if ((int) in.skipValue() < length) {
                /* Fewer bytes skipped than announced */
                break;
            }
        }

        int lengthMrz = in.readLength();
        MrzRecord mrz = new MrzRecord();
        try {
            // An IOException from the MRZ read is rethrown as an unchecked
            // IllegalArgumentException, so callers catching IOException won't see it.
            mrz.read(in, lengthMrz);
        } catch (IOException ioe) {
            throw new IllegalArgumentException(ioe);
        }

        // Assigned only after a successful read, so a failed read leaves dg1 as it was.
        this.dg1 = mrz;
    }

    /**
     * Wraps this file in a TLV.
     *
     * @param out where to write to
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void writeContent(ByteArrayOutputStream out)
    throws IOException {
        TlvWriter tlvOut = new TlvWriter(out);
        tlvOut.writeTag(24351);
        // Writes the same 0x5F1F tag that readContent searches for. Requires dg1 to be set.
        tlvOut.writeValue(dg1.getEncoded());
    }

    /**
     * Gets a readable version of this file structure.
     *
     * @return a single-line human-readable string
     */
    @Override
    public final String toString() {
        // Removes line breaks so the result stays on one line. Requires dg1 to be set.
        return "DG1File " + dg1.toString().replaceAll("\n", "").trim();
    }

    /**
     * Checks whether another object has the same contents.
     *
     * @return true if the other object is a DG1File with equal data
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class match, which here is equivalent to instanceof because the class is final.
        if (obj.getClass().equals(DG1File.class) == false) {
            return false;
        }
        DG1File other = (DG1File) obj;
        return dg1.equals(other.dg1);
    }

    /**
     * Gets a hash code.
     *
     * @return a hash code
     */
    @Override
    public final int hashCode() {
        // Depends only on dg1, consistent with equals.
        return 3 * 19 + 3 * dg1.hashCode();
    }
}
