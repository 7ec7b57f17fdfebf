// Stand-in for MediaPipe's MPImage (renamed s5.d_2): an image handed to a task, with its size.
package s5

class d_2(val buffer: c_2, val width: Int, val height: Int)
