/*
 * Captures a SQL string, a RoomRawQuery and the RawWorkInfoDao_Impl, and on invoke runs one of
 * that class's static helpers against the supplied SQLiteConnection, chosen by kind.
 */
package androidx.work.impl.model;

import androidx.room.RoomRawQuery;
import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class RawWorkInfoDaoLambda implements Function1 {
    public final int kind;
    public final String sql;
    public final RoomRawQuery query;
    public final RawWorkInfoDao_Impl dao;

    public RawWorkInfoDaoLambda(String sql, RoomRawQuery query, RawWorkInfoDao_Impl dao, int kind) {
        this.kind = kind;
        this.sql = sql;
        this.query = query;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 goes to d, 1 to b and every other value to c; a non-SQLiteConnection argument
        // makes the cast throw.
        switch (this.kind) {
            case 0:
                return RawWorkInfoDao_Impl.d(this.sql, this.query, this.dao, (SQLiteConnection) obj);
            case 1:
                return RawWorkInfoDao_Impl.b(this.sql, this.query, this.dao, (SQLiteConnection) obj);
            default:
                return RawWorkInfoDao_Impl.c(this.sql, this.query, this.dao, (SQLiteConnection) obj);
        }
    }
}
