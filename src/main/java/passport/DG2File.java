/*
 * Describes data group 2 with a shared tag table that maps two tags to indices 0 and 1, two holder
 * constants built from indexed objects, and a view of the parsed biometric records. The view keeps
 * only face images. Parsing is left to the superclass constructor, which reads from the given
 * stream.
 */
package passport;

import actions.IndexedAction;
import actions.IndexedTask;
import biometrics.BiometricRecord;
import biometrics.TagTable;
import datagroups.BiometricDataGroupFile;
import face.FaceImage;

import app.holder.TaggedHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data group 2 file; {@link #getImages()} returns its face image records.
 */
public final class DG2File
extends BiometricDataGroupFile {
    public static final TagTable TAG_TABLE;
    public static final TaggedHolder FIRST_PROVIDER;
    public static final TaggedHolder SECOND_PROVIDER;
    
    static {
        /* Reading the field makes sure TagTable is initialized first */
        Object defaultTable = TagTable.DEFAULT;
        // Tag 24366 maps to index 0 and 32558 to index 1, and this map replaces the new table's
        // entries.
        HashMap entries = new HashMap();
        entries.put(24366, new TagInfo(0));
        entries.put(32558, new TagInfo(1));
        TagTable table = new TagTable();
        table.entries = entries;
        TAG_TABLE = table;
        
        FIRST_PROVIDER = new TaggedHolder(
                new IndexedAction(4));
        
        SECOND_PROVIDER = new TaggedHolder(
                new IndexedTask(5));
    }
    
    public final ArrayList getImages() {
        // Walks the superclass records in order and copies each FaceImage into a fresh list, sized
        // for the case where every record matches; other record types are dropped.
        ArrayList allImages = getRecords();
        ArrayList faceImages = new ArrayList(allImages.size());
        for (int i = 0, len = allImages.size(); i < len; i++) {
            BiometricRecord nextImage = (BiometricRecord) allImages.get(i);
            if (nextImage instanceof FaceImage) {
                faceImages.add(nextImage);
            }
        }
        return faceImages;
    }
    
    @Override
    public final String toString() {
        return "DG2File [" + super.toString() + "]";
    }

    public DG2File(int lengthExpected, ByteArrayInputStream in) throws IOException {
        super(lengthExpected, in);
    }
}
