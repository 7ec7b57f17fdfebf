// Stand-in for MediaPipe's MPImage (an image handed to a task, with its size).
package image

class ImageFrame(val buffer: MediaImageBuffer, val width: Int, val height: Int)
