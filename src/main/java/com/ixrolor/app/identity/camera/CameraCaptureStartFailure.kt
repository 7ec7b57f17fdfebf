/*
 * Categories of capture start failure, each mapped to a result reason by the coordinator.
 */
package com.ixrolor.app.identity.camera

internal enum class CameraCaptureStartFailure {
    PERMISSION_DENIED,
    FRONT_CAMERA_MISSING,
    CAMERA_UNAVAILABLE,
    INTERNAL_ERROR,
}
