// Stand-in for MediaPipe's MPImage (an image handed to a task, with its size).
package image

/** Where an [ImageFrame]'s pixels are held: a camera [MediaImageBuffer] or a [BitmapImageBuffer]. */
interface ImageBuffer

class ImageFrame(val buffer: ImageBuffer, val width: Int, val height: Int)
