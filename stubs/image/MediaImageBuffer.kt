// Stand-in for MediaPipe's MediaImageBuffer (wraps a platform camera Image).
package image

import android.media.Image

class MediaImageBuffer(val image: Image) : ImageBuffer
