/*
 * Ties a coordinator's native work to a lifecycle owner and to process memory pressure.
 * Construction attaches the coordinator and registers both listeners. A stop, destroy, low-memory
 * or strong enough trim event calls invalidateAndCancel and then the onInvalidated hook. close
 * detaches both listeners and cancels once more without calling the hook.
 */
package com.ixrolor.app.identity.facematch

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Couples one coordinator to a lifecycle owner and process memory callbacks. */
internal class G4NativeLifecycle(
    context: Context,
    private val owner: LifecycleOwner,
    private val coordinator: G4NativeCoordinator,
    private val onInvalidated: () -> Unit = {},
) : AutoCloseable {
    // The application context is used for registration so the listener is not tied to whatever
    // context the caller passed.
    private val appContext = context.applicationContext
    // One owner can deliver both onStop and onDestroy, so invalidateAndCancel and onInvalidated
    // may run several times and must tolerate that.
    private val observer = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            invalidate()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            invalidate()
        }
    }
    private val memory = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) = Unit

        override fun onLowMemory() {
            invalidate()
        }

        @Suppress("DEPRECATION")
        override fun onTrimMemory(level: Int) {
            // Levels at or above TRIM_MEMORY_RUNNING_LOW include the running-critical, UI-hidden
            // and background levels, so hiding the UI also invalidates.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) invalidate()
        }
    }

    init {
        // The coordinator is attached first, so no callback can invalidate it before it is
        // attached.
        coordinator.attach(appContext)
        owner.lifecycle.addObserver(observer)
        appContext.registerComponentCallbacks(memory)
    }

    private fun invalidate() {
        coordinator.invalidateAndCancel()
        onInvalidated()
    }

    override fun close() {
        owner.lifecycle.removeObserver(observer)
        // A failing unregister is swallowed so the coordinator is still cancelled below.
        runCatching { appContext.unregisterComponentCallbacks(memory) }
        coordinator.invalidateAndCancel()
    }
}
