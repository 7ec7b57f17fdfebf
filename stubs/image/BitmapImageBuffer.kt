// Stand-in for MediaPipe's bitmap image buffer (an image held as an Android Bitmap).
package image

import android.graphics.Bitmap

class BitmapImageBuffer(val bitmap: Bitmap) : ImageBuffer
