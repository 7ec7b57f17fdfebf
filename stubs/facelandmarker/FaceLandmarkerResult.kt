// Stand-in for MediaPipe Tasks' FaceLandmarkerResult (the landmarks of each face found).
package facelandmarker

class FaceLandmarkerResult(private val landmarks: List<List<NormalizedLandmark>>) {
    fun faceLandmarks(): List<List<NormalizedLandmark>> = landmarks
}
