/*
 * Wraps a MethodChannel.Result so that each reply, from any thread, is posted to the main looper
 * and delivered to the wrapped result there.
 */
package com.mr.flutter.plugin.filepicker

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.MethodChannel

/**
 * Forwards every reply to the wrapped result on the main thread.
 */
internal class MethodResultWrapper(private val result: MethodChannel.Result) : MethodChannel.Result {

    /**
     * Replies from one wrapper all go through this handler, so they run on the main thread in the
     * order they were posted.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun success(result: Any?) {
        handler.post { this.result.success(result) }
    }

    override fun notImplemented() {
        handler.post { this.result.notImplemented() }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        handler.post { this.result.error(errorCode, errorMessage, errorDetails) }
    }

}
