/*
 * A function that ignores its Context and returns an empty list; the shared INSTANCE means no new
 * object is created for each use.
 */
package app.context

import android.content.Context
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ContextToEmptyList(arity: Int) : Lambda<List<Any?>>(arity), Function1<Context, List<Any?>> {
    override fun `invoke`(context: Context): List<Any?> = emptyList()

    companion object {
        @JvmField
        val INSTANCE = ContextToEmptyList(1)
    }
}
