/*
 * SQLiteDatabase cursor factory that hands each cursor request to a static FrameworkSQLiteDatabase
 * helper chosen by kind, passing the stored target along with the database, driver, edit table and
 * query.
 */
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

public final class FrameworkCursorFactory implements SQLiteDatabase.CursorFactory {
    // Selects how the target is turned into a cursor
    public final int kind;
    public final Object target;

    public FrameworkCursorFactory(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        switch (this.kind) {
            case 0:
                return FrameworkSQLiteDatabase.d((SupportSQLiteQuery) this.target, database, masterQuery, editTable, query);
            default:
                // Every kind other than 0 casts target to b_2, so a target of another type throws
                // ClassCastException here.
                return FrameworkSQLiteDatabase.c((b_2) this.target, database, masterQuery, editTable, query);
        }
    }
}
