/*
 * Captures a SQL string, a List and the WorkSpecDao_Impl, and on invoke passes them with the
 * SQLiteConnection argument to K, L or M of that class according to kind.
 */
package androidx.work.impl.model;

import androidx.sqlite.SQLiteConnection;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class WorkSpecListFunction implements Function1 {
    public final int kind;
    public final String sql;
    public final List list;
    public final WorkSpecDao_Impl dao;

    public WorkSpecListFunction(String sql, List list, WorkSpecDao_Impl dao, int kind) {
        this.kind = kind;
        this.sql = sql;
        // Stores the caller's list reference, so changes made to it before invoke are seen by the
        // helper.
        this.list = list;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return WorkSpecDao_Impl.K(this.sql, this.list, this.dao, (SQLiteConnection) obj);
            case 1:
                return WorkSpecDao_Impl.L(this.sql, this.list, this.dao, (SQLiteConnection) obj);
            // Every kind other than 0 and 1 reaches M.
            default:
                return WorkSpecDao_Impl.M(this.sql, this.list, this.dao, (SQLiteConnection) obj);
        }
    }
}
