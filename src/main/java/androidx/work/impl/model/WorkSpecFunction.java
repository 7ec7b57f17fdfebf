/*
 * Binds the WorkSpecDao_Impl and a WorkSpec so a helper on that spec can run later against a
 * supplied SQLiteConnection; kind 0 uses b, any other kind t.
 */
package androidx.work.impl.model;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class WorkSpecFunction implements Function1 {
    public final int kind;
    public final WorkSpecDao_Impl dao;
    public final WorkSpec workSpec;

    public WorkSpecFunction(WorkSpecDao_Impl dao, WorkSpec workSpec, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.workSpec = workSpec;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return WorkSpecDao_Impl.b(this.dao, this.workSpec, (SQLiteConnection) obj);
            default:
                return WorkSpecDao_Impl.t(this.dao, this.workSpec, (SQLiteConnection) obj);
        }
    }
}
