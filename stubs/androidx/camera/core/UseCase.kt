// Stand-in for CameraX's androidx.camera.core.UseCase (what a camera is bound to).
package androidx.camera.core

abstract class UseCase
