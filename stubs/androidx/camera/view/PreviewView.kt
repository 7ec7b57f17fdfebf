// Stand-in for CameraX's androidx.camera.view.PreviewView (the viewfinder view; draws nothing).
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var implementationMode = ImplementationMode.PERFORMANCE
    var scaleType = ScaleType.FILL_CENTER

    enum class ImplementationMode { PERFORMANCE, COMPATIBLE }

    /**
     * Only FILL_CENTER here; CameraX also has FILL_START, FILL_END and the FIT types.
     */
    enum class ScaleType { FILL_CENTER }
}
