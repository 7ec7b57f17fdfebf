package com.ixrolor.app

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.util.Log

import com.ixrolor.app.overlay.IxrolorOverlayController
import com.ixrolor.app.widgets.IxrolorTickerWidget

import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Application subclass. In the main `com.ixrolor.app` process it revives any
 * pinned ticker widgets and pre-warms a cached Flutter engine running the
 * `overlayMain` entrypoint. The main-engine pre-warm in
 * [prewarmFlutterEngine] is not called.
 */
class IxrolorApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // The main FlutterEngine is not pre-warmed here.
        Log.i(TAG, "IxrolorApplication.onCreate — pre-warm intentionally skipped")

        // The overlay engine and the ticker revive only run in the process
        // whose name is exactly com.ixrolor.app (before API 28 the name can't be read).
        val process = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) getProcessName() else packageName
        if (process != IXROLOR_APP_ID) {
            Log.i(TAG, "overlay engine and ticker revive skipped: this is $process, not $IXROLOR_APP_ID")
            return
        }

        reviveTickerIfPinned()

        prewarmOverlayEngine()
    }

    /**
     * Build + run a FlutterEngine pointed at `overlayMain`, cache it as
     * `"myCachedEngine"`, and register the `overlay_side` and
     * `overlay_route` MethodChannels on it.
     *
     * Any failure is logged and swallowed so it cannot take the
     * Application down.
     */
    private fun prewarmOverlayEngine() {
        try {
            // A cached engine means the work is already done; returning early avoids a second
            // engine and a second pair of channel handlers.
            if (FlutterEngineCache.getInstance().get(IxrolorOverlayController.ENGINE_CACHE_TAG) != null) {
                Log.i(TAG, "overlay engine already cached")
                return
            }
            val loader = FlutterInjector.instance().flutterLoader()
            // The loader must finish initializing before findAppBundlePath can give the bundle
            // path the entrypoint needs.
            loader.startInitialization(this)
            loader.ensureInitializationComplete(this, null)

            val appBundlePath = loader.findAppBundlePath()
            val group = FlutterEngineGroup(this)
            val entrypoint = DartExecutor.DartEntrypoint(
                appBundlePath,
                IxrolorOverlayController.OVERLAY_DART_ENTRY,
            )
            // The engine starts running overlayMain here, so the channel handlers below are set
            // after Dart has begun executing.
            val engine = group.createAndRunEngine(this, entrypoint)
            // Cached before the channels exist; a failure after this line still leaves the engine
            // cached, and later calls return early above.
            FlutterEngineCache.getInstance().put(IxrolorOverlayController.ENGINE_CACHE_TAG, engine)

            // Side channel: answers the overlay's "get" call with the
            // current side and is handed to IxrolorOverlayController.
            val channel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "com.ixrolor.app/overlay_side",
            )
            channel.setMethodCallHandler { call, result ->
                when (call.method) {
                    "get" -> result.success(IxrolorOverlayController.currentSide(this@IxrolorApplication))
                    else -> result.notImplemented()
                }
            }
            // The controller keeps this channel so it can call into the overlay engine later.
            IxrolorOverlayController.sideChannel = channel

            // Route channel: "open" hands a non-blank route to
            // IxrolorOverlayController.openRoute.
            val routeChannel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "com.ixrolor.app/overlay_route",
            )
            routeChannel.setMethodCallHandler { call, result ->
                when (call.method) {
                    "open" -> {
                        val route = call.argument<String>("route")
                        // A null or blank route answers false and never reaches openRoute.
                        if (route.isNullOrBlank()) {
                            result.success(false)
                        } else {
                            IxrolorOverlayController.openRoute(this@IxrolorApplication, route)
                            result.success(true)
                        }
                    }
                    else -> result.notImplemented()
                }
            }

            Log.i(TAG, "overlay engine pre-warmed (entrypoint=overlayMain)")
        } catch (t: Throwable) {
            Log.w(TAG, "overlay engine pre-warm failed: $t")
        }
    }

    /**
     * Asks `AppWidgetManager` for the ids of any pinned
     * `IxrolorTickerWidget`s and, if there are any, broadcasts an
     * `APPWIDGET_UPDATE` targeted at that widget.
     *
     * Any failure is logged and swallowed.
     */
    private fun reviveTickerIfPinned() {
        try {
            val mgr = AppWidgetManager.getInstance(this)
            val ids = mgr.getAppWidgetIds(
                ComponentName(this, IxrolorTickerWidget::class.java),
            )
            // With no pinned widgets no broadcast is sent at all.
            if (ids.isEmpty()) {
                Log.i(TAG, "ticker revive: no pinned ticker widgets")
                return
            }
            Log.i(TAG, "ticker revive: ${ids.size} pinned, forcing widget update + service start")
            val bump = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                // The explicit component sends the update only to IxrolorTickerWidget, not to every
                // widget provider.
                component = ComponentName(this@IxrolorApplication, IxrolorTickerWidget::class.java)
                // Only the pinned ids found above are passed, so just those widgets are updated.
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            }
            sendBroadcast(bump)
        } catch (t: Throwable) {
            Log.w(TAG, "ticker revive failed: $t")
        }
    }

    /**
     * Not called from onCreate; it caches under ENGINE_ID, not under the overlay key.
     */
    private fun prewarmFlutterEngine() {
        try {
            val engine = FlutterEngine(this)
            engine.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault(),
            )
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine)
            Log.i(TAG, "pre-warmed FlutterEngine cached as '$ENGINE_ID'")
        } catch (t: Throwable) {
            // Engine bootstrap failures are logged, never rethrown.
            Log.w(TAG, "pre-warm failed — falling back to cold start: $t")
        }
    }

    companion object {
        private const val TAG = "IxrolorApplication"

        /** Cache key for the pre-warmed main FlutterEngine. */
        const val ENGINE_ID = "ixrolor-main"

        /** Name of the main process; other processes skip the launch steps. */
        const val IXROLOR_APP_ID = "com.ixrolor.app"
    }
}
