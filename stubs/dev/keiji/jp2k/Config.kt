// Stand-in for dev.keiji.jp2k's Config (limits of the WebAssembly JPEG 2000 decoder).
package dev.keiji.jp2k

/**
 * Empty here; Flutter's destroy() releases the engine and detaches its plugins.
 */
class Config(val maxHeapSizeBytes: Long, val maxPixels: Int, val maxEvaluateResultSize: Int)
