/*
 * Holds a long and, by kind, either runs WorkSpecDao_Impl.I with it on a SQLiteConnection or
 * passes it with a kotlin Result to CameraXLibraryPigeonProxyApiRegistrar$1.a.
 */
package androidx.work.impl.model;

import androidx.sqlite.SQLiteConnection;

import io.flutter.plugins.camerax.CameraXLibraryPigeonProxyApiRegistrar$1;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class LongValueFunction implements Function1 {
    public final int kind;
    public final long value;

    public LongValueFunction(int kind, long value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return WorkSpecDao_Impl.I(this.value, (SQLiteConnection) obj);
            default:
                // Any nonzero kind takes this branch, so the argument must then be a Result.
                return CameraXLibraryPigeonProxyApiRegistrar$1.a(this.value, (Result) obj);
        }
    }
}
