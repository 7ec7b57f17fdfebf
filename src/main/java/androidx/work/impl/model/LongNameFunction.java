/*
 * One-argument function that binds a SQL string and a long, then on invoke passes them with the
 * given SQLiteConnection to one of three WorkSpecDao_Impl helpers chosen by kind.
 */
package androidx.work.impl.model;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class LongNameFunction implements Function1 {
    public final int kind;
    public final long value;
    public final String sql;

    public LongNameFunction(long value, int kind, String sql) {
        this.kind = kind;
        this.value = value;
        this.sql = sql;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return WorkSpecDao_Impl.s(this.sql, this.value, (SQLiteConnection) obj);
            case 1:
                return WorkSpecDao_Impl.y(this.sql, this.value, (SQLiteConnection) obj);
            // Kinds other than 0 and 1 all use w.
            default:
                return WorkSpecDao_Impl.w(this.sql, this.value, (SQLiteConnection) obj);
        }
    }
}
