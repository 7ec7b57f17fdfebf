/*
 * Captures a SQL string and the WorkSpecDao_Impl, and on invoke hands both with the
 * SQLiteConnection argument to one of seven static helpers of that class, picked by kind.
 */
package androidx.work.impl.model;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class WorkSpecDaoNameFunction implements Function1 {
    public final int kind;
    public final String sql;
    public final WorkSpecDao_Impl dao;

    public WorkSpecDaoNameFunction(String sql, WorkSpecDao_Impl dao, int kind) {
        this.kind = kind;
        this.sql = sql;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 through 5 map to N, G, Q, P, J and m in that order; every other value, including
        // 6 and negatives, goes to S.
        switch (this.kind) {
            case 0:
                return WorkSpecDao_Impl.N(this.sql, this.dao, (SQLiteConnection) obj);
            case 1:
                return WorkSpecDao_Impl.G(this.sql, this.dao, (SQLiteConnection) obj);
            case 2:
                return WorkSpecDao_Impl.Q(this.sql, this.dao, (SQLiteConnection) obj);
            case 3:
                return WorkSpecDao_Impl.P(this.sql, this.dao, (SQLiteConnection) obj);
            case 4:
                return WorkSpecDao_Impl.J(this.sql, this.dao, (SQLiteConnection) obj);
            case 5:
                return WorkSpecDao_Impl.m(this.sql, this.dao, (SQLiteConnection) obj);
            default:
                return WorkSpecDao_Impl.S(this.sql, this.dao, (SQLiteConnection) obj);
        }
    }
}
