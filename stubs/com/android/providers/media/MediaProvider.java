// Stands in for the phone's MediaStore provider (authority "media"): rows in memory, files under shared storage.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MediaProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId.incrementAndGet();
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
            boolean images = uri.getPathSegments().contains("images");
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, images ? "Pictures" : "Download");
        }
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection is ignored; MediaStore applies it together with the row id.
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) return 0;
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(ContentUris.parseId(uri));
        if (row == null) return 0;
        fileOf(row).delete();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) throw new FileNotFoundException("no media row " + uri);
        File file = fileOf(row);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null here; the platform MediaStore answers queries with a cursor.
        return null;
    }

    private static File fileOf(ContentValues row) {
        File dir = new File(Environment.getExternalStorageDirectory(), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        return new File(dir, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }
}
