// Stand-in for CameraX's androidx.camera.core.ExperimentalGetImage opt-in marker.
package androidx.camera.core

@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGetImage
