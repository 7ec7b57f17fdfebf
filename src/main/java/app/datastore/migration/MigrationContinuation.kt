/*
 * Continuation for a suspend call on a SharedPreferencesMigration. When resumed it stores the
 * result, marks label and calls back into the migration with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore.migration

import androidx.datastore.migrations.SharedPreferencesMigration
import kotlin.coroutines.jvm.internal.ContinuationImpl

class MigrationContinuation(
    @JvmField val migration: SharedPreferencesMigration<*>,
    impl: ContinuationImpl?,
) : ContinuationImpl(impl) {
    @JvmField var savedMigration: SharedPreferencesMigration<*>? = null
    @JvmField var result: Any? = null
    @JvmField var label = 0
    override fun invokeSuspend(obj: Result<Any?>): Any? {
        this.result = obj
        // the sign bit tells the callee that this call resumes the continuation
        this.label = label or Int.MIN_VALUE
        return migration.c(this)
    }
}
