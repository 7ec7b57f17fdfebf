/*
 * Holds an int index; kinds 0 and 1 pass it with a SQLiteConnection to WorkSpecDao_Impl helpers,
 * and any other kind throws.
 */
package androidx.work.impl.model;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class WorkSpecIndexFunction implements Function1 {
    public final int kind;
    public final int index;

    public WorkSpecIndexFunction(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return WorkSpecDao_Impl.g(this.index, (SQLiteConnection) obj);
            case 1:
                return WorkSpecDao_Impl.C(this.index, (SQLiteConnection) obj);
            default:
                ((Integer) obj).intValue();
                StringBuilder append = new StringBuilder("Collection doesn't contain element at index ");
                append.append(this.index);
                append.append('.');
                throw new IndexOutOfBoundsException(append.toString());
        }
    }
}
