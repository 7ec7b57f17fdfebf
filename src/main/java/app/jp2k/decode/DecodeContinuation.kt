/*
 * Holds the saved locals and state value of a suspended Jp2kDecoder.d call, extending the standard
 * library's internal ContinuationImpl, which the file-level suppression permits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.jp2k.decode

import dev.keiji.jp2k.ColorFormat
import dev.keiji.jp2k.Jp2kDecoder

import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.sync.Mutex

class DecodeContinuation(
  val decoder: Jp2kDecoder,
  uCont: ContinuationImpl
) : ContinuationImpl(uCont) {
  var source: String? = null
  var format: ColorFormat? = null
  var lock: Mutex? = null
  var index: Int = 0
  var offset: Long = 0L
  var result: Result<Any?> = Result.success(null)
  var state: Int = 0
  /**
   * When the awaited step completes, this keeps its outcome in result and re-enters d with this
   * object as the continuation.
   */
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // sign bit marks this continuation as being resumed
    this.state = this.state or Int.MIN_VALUE
    return decoder.d(null, null, this)
  }
}
