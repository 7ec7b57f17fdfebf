/*
 * Holds an int and an object and, by kind, either runs a SystemIdInfoDao_Impl or WorkSpecDao_Impl
 * helper on a SQLiteConnection with a String and an int, or inserts a collection into a list. The
 * two constructors differ only in parameter order; the String one fixes value as a String.
 */
package androidx.work.impl.model;

import android.os.Parcelable;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.sqlite.SQLiteConnection;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SqlConnectionFunction implements Function1 {
    public final int kind;
    public final int number;
    public final Object value;

    public SqlConnectionFunction(int number, Object value, int kind) {
        this.kind = kind;
        this.number = number;
        this.value = value;
    }

    public SqlConnectionFunction(String value, int number, int kind) {
        this.kind = kind;
        this.value = value;
        this.number = number;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 3 cast value to String, so they need an instance built with a String
                // value.
                return SystemIdInfoDao_Impl.a((String) this.value, this.number, (SQLiteConnection) obj);
            case 1:
                return SystemIdInfoDao_Impl.d((String) this.value, this.number, (SQLiteConnection) obj);
            case 2:
                return WorkSpecDao_Impl.f((String) this.value, this.number, (SQLiteConnection) obj);
            case 3:
                return WorkSpecDao_Impl.A((String) this.value, this.number, (SQLiteConnection) obj);
            default:
                {
                    // The Boolean from addAll is the result; List.addAll throws
                    // IndexOutOfBoundsException when number is below 0 or above the list size, for
                    // example index 3 on a two-element list.
                    Parcelable.Creator<SnapshotStateList<Object>> creator = SnapshotStateList.CREATOR;
                    // Inserts the collection into the list at the stored index
                    return ((List) obj).addAll(this.number, (Collection) this.value);
                }
        }
    }
}
