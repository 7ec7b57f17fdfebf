/*
 * Reasons a camera session can end or fail to start, reported through the controller's callbacks.
 */
package com.ixrolor.app.identity.camera

enum class CameraCaptureFailure {
	CANCELLED,
	PERMISSION_DENIED,
	RESTRICTED,
	FRONT_CAMERA_MISSING,
	CAMERA_UNAVAILABLE,
	CAMERA_IN_USE,
	INTERRUPTED,
	APP_BACKGROUNDED,
	TIMEOUT,
	THERMAL_LIMIT,
	MEMORY_LIMIT,
	RESOLUTION_LOW,
	UNSUPPORTED_PIXEL_FORMAT,
	INTERNAL_ERROR,
}
