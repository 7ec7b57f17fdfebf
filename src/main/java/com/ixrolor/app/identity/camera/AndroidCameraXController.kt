/*
 * Runs a front-camera session with CameraX. start checks the session gate and camera permission.
 * Once the provider resolves, it binds preview and YUV analysis on the main thread and answers
 * through onStarted. Frames are analyzed one at a time on a daemon thread, passed to onFrame as
 * borrowed planes, then closed. Lifecycle stop, memory pressure, severe heat, undersized frames or
 * a throwing onFrame all go through terminate. cleanup runs at most once, and after it start
 * always fails.
 */
package com.ixrolor.app.identity.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.PowerManager
import android.util.Size
import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Result
import kotlin.math.max
import kotlin.math.min

/** Quality-first front-lens controller using CameraX's bounded latest-frame analyzer. */
class AndroidCameraXController(
	context: Context,
	private val lifecycleOwner: LifecycleOwner,
	private val previewSurfaceProvider: Preview.SurfaceProvider? = null,
) : CameraCapturePort {
	private val appContext = context.applicationContext
	/**
	 * Single thread, so onFrame calls never overlap; as a daemon it does not keep the process
	 * alive.
	 */
	private val analyzerExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
		Thread(runnable, "acme-g3-camera-analysis").apply { isDaemon = true }
	}
	/**
	 * Set once by cleanup; afterwards start fails and every incoming frame is closed unread.
	 */
	private val stopped = AtomicBoolean(false)
	private val frameInFlight = AtomicBoolean(false)
	private val sessionLifecycle = CameraSessionLifecycle()
	@Volatile private var provider: ProcessCameraProvider? = null
	@Volatile private var terminalCallback: ((CameraCaptureFailure) -> Unit)? = null
	private var powerManager: PowerManager? = null
	private var thermalListener: PowerManager.OnThermalStatusChangedListener? = null

	private val lifecycleObserver = object : DefaultLifecycleObserver {
		override fun onStop(owner: LifecycleOwner) = terminate(CameraCaptureFailure.APP_BACKGROUNDED)
		override fun onDestroy(owner: LifecycleOwner) = terminate(CameraCaptureFailure.APP_BACKGROUNDED)
	}

	private val memoryCallbacks = object : ComponentCallbacks2 {
		override fun onConfigurationChanged(newConfig: Configuration) = Unit
		override fun onLowMemory() = terminate(CameraCaptureFailure.MEMORY_LIMIT)
		override fun onTrimMemory(level: Int) {
			// Running-low and higher trim levels end the session; milder levels are ignored.
			if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) terminate(CameraCaptureFailure.MEMORY_LIMIT)
		}
	}

	init {
		lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
		appContext.registerComponentCallbacks(memoryCallbacks)
	}

	@SuppressLint("UnsafeOptInUsageError")
	override fun start(
		onFrame: (BorrowedYuv420Frame) -> Unit,
		onTerminal: (CameraCaptureFailure) -> Unit,
		onStarted: (Result<Unit>) -> Unit,
	) {
		if (stopped.get() || analyzerExecutor.isShutdown || !sessionLifecycle.begin()) {
			onStarted(Result.failure(CameraCaptureStartException(CameraCaptureStartFailure.INTERNAL_ERROR)))
			return
		}
		// Startup failures answer only through onStarted; this callback is invoked only from
		// terminate.
		terminalCallback = onTerminal
		if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			startupFailure(CameraCaptureFailure.PERMISSION_DENIED, CameraCaptureStartFailure.PERMISSION_DENIED, onStarted)
			return
		}
		@Suppress("DEPRECATION")
		val providerFuture = ProcessCameraProvider.getInstance(appContext)
		providerFuture.addListener({
			// The provider resolves later on the main executor, so the session may already be
			// over; then nothing is bound and onStarted is not called.
			if (stopped.get() || sessionLifecycle.state() != CameraSessionLifecycle.State.STARTING) return@addListener
			try {
				val cameraProvider = providerFuture.get()
				provider = cameraProvider
				val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
				val frontAvailable = cameraProvider.hasCamera(cameraSelector)
				if (!frontAvailable) {
					startupFailure(
						CameraCaptureFailure.FRONT_CAMERA_MISSING,
						CameraCaptureStartFailure.FRONT_CAMERA_MISSING,
						onStarted,
					)
					return@addListener
				}

				// Preview output goes to the caller's surface provider, if one was given.
				val preview: Preview = Preview.Builder().build()
				previewSurfaceProvider?.let(preview::setSurfaceProvider)

				// The target size is only requested, so analyzeBorrowed checks what is actually
				// delivered; keep-only-latest drops frames while the analyzer is busy instead of
				// queuing them.
				val analysis = ImageAnalysis.Builder()
					.setTargetResolution(Size(PREFERRED_WIDTH, PREFERRED_HEIGHT))
					.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
					.setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
					.build()
				analysis.setAnalyzer(analyzerExecutor) { image ->
					analyzeBorrowed(image, onFrame)
				}
				// Clears earlier bindings on the process-wide provider before binding preview and
				// analysis to the lifecycle owner.
				cameraProvider.unbindAll()
				cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, analysis)
				// If sessionLifecycle refuses the running state, cleanup releases the new bindings
				// and onStarted is not called.
				if (!sessionLifecycle.markRunning()) {
					cleanup()
					return@addListener
				}
				registerThermalListener()
				onStarted(Result.success(Unit))
			} catch (_: Exception) {
				// Failures resolving the provider, checking the lens or binding are all reported
				// as CAMERA_UNAVAILABLE.
				startupFailure(
					CameraCaptureFailure.CAMERA_UNAVAILABLE,
					CameraCaptureStartFailure.CAMERA_UNAVAILABLE,
					onStarted,
				)
			}
		}, ContextCompat.getMainExecutor(appContext))
	}

	@OptIn(ExperimentalGetImage::class)
	private fun analyzeBorrowed(image: ImageProxy, onFrame: (BorrowedYuv420Frame) -> Unit) {
		// Frames arriving after stop or while another frame is being handled are closed at once.
		if (stopped.get() || !frameInFlight.compareAndSet(false, true)) {
			image.close()
			return
		}
		try {
			// 640x480 passes both minimums; 480x480 fails the long-edge minimum and ends the
			// session.
			if (min(image.width, image.height) < MINIMUM_SHORT_EDGE ||
				max(image.width, image.height) < MINIMUM_LONG_EDGE
			) {
				terminate(CameraCaptureFailure.RESOLUTION_LOW)
				return
			}
			// Planes are read-only views, not copies, valid only until image.close(); a nanosecond
			// timestamp of 5_000_000_000 becomes 5000 ms.
			val frame = BorrowedYuv420Frame(
				width = image.width,
				height = image.height,
				rotationDegrees = image.imageInfo.rotationDegrees,
				monotonicTimestampMs = image.imageInfo.timestamp / 1_000_000L,
				planes = image.planes.map { plane ->
					BorrowedYuvPlane(
						bytes = plane.buffer.asReadOnlyBuffer(),
						rowStride = plane.rowStride,
						pixelStride = plane.pixelStride,
					)
				},
				mediaImage = image.image,
			)
			// A throwing consumer ends the session rather than escaping into the analyzer thread.
			try {
				onFrame(frame)
			} catch (_: Throwable) {
				terminate(CameraCaptureFailure.INTERNAL_ERROR)
			}
		} finally {
			// Closing in every path is required, or CameraX stops delivering frames.
			frameInFlight.set(false)
			image.close()
		}
	}

	private fun registerThermalListener() {
		// Thermal status listeners exist only from Android 10, so older devices skip this limit.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
		val manager = appContext.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
		val listener = PowerManager.OnThermalStatusChangedListener { status ->
			if (status >= PowerManager.THERMAL_STATUS_SEVERE) {
				terminate(CameraCaptureFailure.THERMAL_LIMIT)
			}
		}
		powerManager = manager
		thermalListener = listener
		manager.addThermalStatusListener(ContextCompat.getMainExecutor(appContext), listener)
	}

	private fun startupFailure(
		failure: CameraCaptureFailure,
		startFailure: CameraCaptureStartFailure,
		onStarted: (Result<Unit>) -> Unit,
	) {
		sessionLifecycle.terminate(failure)
		cleanup()
		onStarted(Result.failure(CameraCaptureStartException(startFailure)))
	}

	private fun terminate(failure: CameraCaptureFailure) {
		// Only a failure that sessionLifecycle accepts triggers cleanup and the terminal callback.
		if (!sessionLifecycle.terminate(failure)) return
		cleanup()
		terminalCallback?.invoke(failure)
	}

	override fun stop() {
		terminate(CameraCaptureFailure.CANCELLED)
		// cleanup is repeated here in case terminate was refused; its guard makes a second call a
		// no-op.
		sessionLifecycle.dispose()
		cleanup()
	}

	override fun close() = super.close()

	private fun cleanup() {
		if (!stopped.compareAndSet(false, true)) return
		lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
		appContext.unregisterComponentCallbacks(memoryCallbacks)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			thermalListener?.let { listener ->
				powerManager?.removeThermalStatusListener(listener)
			}
		}
		thermalListener = null
		powerManager = null
		val boundProvider = provider
		provider = null
		// Posted to the main thread because CameraX unbinding must run there, while cleanup may be
		// reached from the analyzer thread.
		ContextCompat.getMainExecutor(appContext).execute {
			boundProvider?.unbindAll()
		}
		// Stops further analysis; start also checks isShutdown.
		analyzerExecutor.shutdownNow()
	}

	@Suppress("DEPRECATION")
	companion object {
		/**
		 * Minimum delivered frame size, checked separately on the short and long edge.
		 */
		private const val MINIMUM_SHORT_EDGE = 480
		private const val MINIMUM_LONG_EDGE = 640
		private const val PREFERRED_WIDTH = 1280
		private const val PREFERRED_HEIGHT = 720
	}
}
