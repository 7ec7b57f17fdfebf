// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (frames handed to an analyzer).
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

class ImageAnalysis private constructor(
    val targetResolution: Size?,
    val backpressureStrategy: Int,
    val outputImageFormat: Int,
) : UseCase() {
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    /**
     * Only stores the pair; unlike CameraX, no frame ever reaches the analyzer.
     */
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    class Builder {
        private var resolution: Size? = null
        private var strategy = STRATEGY_KEEP_ONLY_LATEST
        private var format = OUTPUT_IMAGE_FORMAT_YUV_420_888

        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun setBackpressureStrategy(value: Int) = apply { strategy = value }
        fun setOutputImageFormat(value: Int) = apply { format = value }
        fun build() = ImageAnalysis(resolution, strategy, format)
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1
    }
}
