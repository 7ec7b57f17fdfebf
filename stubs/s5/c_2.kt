// Stand-in for MediaPipe's BitmapImageBuilder buffer (renamed s5.c_2): an image held as an Android Bitmap.
package s5

import android.graphics.Bitmap

class c_2(val bitmap: Bitmap)
