/*
 * Holds a checked snapshot of face-capture quality counts and coarse bucket labels, and turns it
 * into a flat map for sending. The init block tests every field against a fixed range or an
 * allowed label set, so any instance that exists already meets those rules and toWireMap needs no
 * checks of its own.
 */
package com.ixrolor.app.identity.camera

data class G3CaptureMetrics(
    val framesSeen: Int,
    val framesQualified: Int,
    val maxFacesSeen: Int,
    val analysisFpsBucket: String,
    val faceSizeBucket: String,
    val poseBucket: String,
    val lightingBucket: String,
    val blurBucket: String,
    val occlusionBucket: String,
    val stabilityBucket: String,
) {
    init {
        // A failed require throws IllegalArgumentException. For example, framesSeen = 10 with
        // framesQualified = 11 fails the next check, because qualified frames may not exceed
        // frames seen.
        require(framesSeen in 0..1_000)
        require(framesQualified in 0..framesSeen)
        require(maxFacesSeen in 0..8)
        require(analysisFpsBucket in ANALYSIS_FPS_BUCKETS)
        require(faceSizeBucket in FACE_SIZE_BUCKETS)
        require(poseBucket in POSE_BUCKETS)
        require(lightingBucket in LIGHTING_BUCKETS)
        require(blurBucket in BLUR_BUCKETS)
        require(occlusionBucket in OCCLUSION_BUCKETS)
        require(stabilityBucket in STABILITY_BUCKETS)
    }

    /**
     * Keys are snake_case forms of the property names, and the ten entries match the ten
     * constructor fields one to one.
     */
    fun toWireMap(): Map<String, Any> = mapOf(
        "frames_seen" to framesSeen,
        "frames_qualified" to framesQualified,
        "max_faces_seen" to maxFacesSeen,
        "analysis_fps_bucket" to analysisFpsBucket,
        "face_size_bucket" to faceSizeBucket,
        "pose_bucket" to poseBucket,
        "lighting_bucket" to lightingBucket,
        "blur_bucket" to blurBucket,
        "occlusion_bucket" to occlusionBucket,
        "stability_bucket" to stabilityBucket,
    )

    internal companion object {
        // Membership tests are exact and case-sensitive, so "acceptable" or "Unknown" is rejected.
        // Every set accepts UNKNOWN.
        private val ANALYSIS_FPS_BUCKETS = setOf("LT_8", "FPS_8_11", "FPS_12_19", "GTE_20", "UNKNOWN")
        private val FACE_SIZE_BUCKETS = setOf("TOO_SMALL", "ACCEPTABLE", "TOO_LARGE", "UNKNOWN")
        private val POSE_BUCKETS = setOf("ACCEPTABLE", "YAW", "PITCH", "ROLL", "MULTIPLE", "UNKNOWN")
        private val LIGHTING_BUCKETS = setOf("LOW", "ACCEPTABLE", "HIGH", "BACKLIT", "UNKNOWN")
        private val BLUR_BUCKETS = setOf("ACCEPTABLE", "MARGINAL", "HIGH", "UNKNOWN")
        private val OCCLUSION_BUCKETS = setOf("ACCEPTABLE", "EYES", "NOSE", "MOUTH", "GENERAL", "UNKNOWN")
        private val STABILITY_BUCKETS = setOf("STABLE", "UNSTABLE", "INSUFFICIENT", "UNKNOWN")
    }
}
