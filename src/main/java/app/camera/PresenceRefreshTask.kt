package app.camera

import androidx.camera.core.impl.CameraPresenceProvider
import core.AppLogger

// Kind 0 performs the refresh on the current thread; any other kind posts a kind-0 task
// to the provider's executor.
class PresenceRefreshTask(
    val provider: CameraPresenceProvider,
    val targets: List<String>,
    val attemptsLeft: Int,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Runs only while the flag is set and the target list still equals the provider's
                // current list. This drops stale tasks.
                if (provider.l.get() && provider.k == targets) {
                    AppLogger.debug("CameraPresencePrvdr", "Triggering refresh. Attempts left: $attemptsLeft")
                    provider.h?.l()
                    // The count drops by one for each refresh that actually triggers. Three
                    // attempts left passes two on to the provider.
                    val nextAttempts = attemptsLeft - 1
                    provider.d(nextAttempts, targets)
                }
            }

            else -> provider.a.execute(PresenceRefreshTask(provider, targets, attemptsLeft, 0))
        }
    }
}
