/*
 * Holds the saved locals and state value of a suspended Jp2kDecoder.e call, including a Context,
 * AssetManager, Executor and Mutex, extending the standard library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.jp2k.decode

import android.content.Context
import android.content.res.AssetManager

import dev.keiji.jp2k.Jp2kDecoder

import java.util.concurrent.Executor

import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.sync.Mutex

class LoadContinuation(
  val decoder: Jp2kDecoder,
  uCont: ContinuationImpl
) : ContinuationImpl(uCont) {
  var context: Context? = null
  var lock: Mutex? = null
  var assets: AssetManager? = null
  var executor: Executor? = null
  var width: Int = 0
  var height: Int = 0
  var timestamp: Long = 0L
  var result: Result<Any?> = Result.success(null)
  var state: Int = 0
  /**
   * When the awaited step completes, this keeps its outcome in result and re-enters e, passing
   * null and this object as the continuation.
   */
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // sign bit marks this continuation as being resumed
    this.state = this.state or Int.MIN_VALUE
    return decoder.e(null, this)
  }
}
