/*
 * Acts as a one-argument callback whose behaviour depends on caseId. Case 0 settles a
 * still-capture request from a throwable or a deferred result, and any other value filters a
 * frame's barcodes and reports them to the scanner. The four Any? slots hold the objects each case
 * casts to its own types. For barcodes, the path runs through duplicate filtering and scan-window
 * filtering, then either reports synchronously and cleans up, or hands the frame to
 * processBarcodes on an IO coroutine.
 */
package app.callbacks

import android.graphics.Bitmap
import android.graphics.Rect

import androidx.camera.camera2.impl.StillCaptureRequestControl
import androidx.camera.camera2.impl.UseCaseCameraRequestControl

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import dev.steenbakker.mobile_scanner.MobileScanner
import dev.steenbakker.mobile_scanner.c
import dev.steenbakker.mobile_scanner.objects.DetectionSpeed

import app.camera.CaptureFailure
import app.camera.ScanFrame
import app.session.SessionCameraInfo
import app.util.ListCopy

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback shared by two call sites, selected by [caseId]:
 * 0 completes a still-capture request from its deferred result (or retries it);
 * any other value filters scanned barcodes and reports them to the scanner.
 */
class ScanResultHandler(
    val receiver: Any?,
    val payload: Any?,
    val receiver1: Any?,
    val receiver2: Any?,
    val caseId: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> {
                val th = p1 as Throwable?
                val control = receiver as StillCaptureRequestControl
                val deferred = payload as Deferred<Unit?>
                val request = receiver1 as StillCaptureRequestControl.CaptureRequest
                val requestControl = receiver2 as UseCaseCameraRequestControl
                // A CaptureFailure with code 3 relaunches resubmitCapture in control.b.f instead
                // of settling the request.
                if (th is CaptureFailure && th.code == 3) control.b.f.launch {
                    resubmitCapture(control, requestControl, request)
                }
                else {
                    // Otherwise request.d is settled once: cancelled for a CancellationException,
                    // failed for any other throwable, or completed with the deferred's value when
                    // p1 is null.
                    val job = request.d
                    if (th != null) {
                        if (th is CancellationException) job.cancel(th)
                        else job.fail(th)
                    }
                    else job.complete(deferred.getCompleted())
                }
            }
            else -> {
                val scanner = receiver as MobileScanner
                val frame = payload as ScanFrame
                val frameWidth = frame.imageWidth
                val frameHeight = frame.imageHeight
                val inputImage = receiver1 as InputImage
                val bitmapRef = receiver2 as Ref.ObjectRef<Bitmap?>
                val barcodes = p1 as List<Barcode>

                // Skip frames that repeat the previously reported values.
                if (scanner.r == DetectionSpeed.NO_DUPLICATES) {
                    // Only non-null raw values take part in the comparison.
                    val newScannedBarcodes = ArrayList<String>()

                    for (barcode in barcodes) {
                        val value = barcode.rawValue

                        if (value != null) {
                            newScannedBarcodes.add(value)
                        }
                    }

                    val newValues = ListCopy.snapshot(newScannedBarcodes)

                    // Example: the last values are [A]. A frame with [A] is closed and dropped
                    // here. A frame with no raw values compares [] with [A], passes, and leaves l
                    // as [A] because empty lists are not stored, so a later [A] is still dropped.
                    if (newValues == scanner.l) {
                        frame.close()
                        return
                    }

                    if (newValues.isNotEmpty()) {
                        scanner.l = newValues
                    }
                }

                val scannedBarcodes = ArrayList<Map<String, Any?>>()

                for (barcode in barcodes) {
                    val scanWindow = scanner.p

                    // With no scan window every barcode is kept; with one, a barcode lacking
                    // corner points is dropped.
                    if (scanWindow == null) {
                        scannedBarcodes.add(c(barcode))
                        continue
                    }

                    val corners = barcode.cornerPoints ?: continue
                    try {
                        val imageRotation = frame.imageInfo.rotationDegrees

                        // The window holds fractions of the upright image, so width and height
                        // swap at 90 or 270 degrees. Example: a 640x480 frame at 90 degrees gives
                        // width 480 and height 640, and the window [0.25, 0.25, 0.75, 0.75] maps
                        // to Rect(120, 160, 360, 480).
                        val isRotated0or180 = imageRotation % 180 == 0
                        val width = (if (isRotated0or180) frameWidth else frameHeight)
                        val height = (if (isRotated0or180) frameHeight else frameWidth)
                        // roundToInt throws IllegalArgumentException for NaN, and the catch below
                        // turns that into skipping the barcode.
                        val scanWindowRect = Rect(
                            (scanWindow[0] * width).roundToInt(),
                            (scanWindow[1] * height).roundToInt(),
                            (scanWindow[2] * width).roundToInt(),
                            (scanWindow[3] * height).roundToInt()
                        )
                        // A barcode is kept only if all its corners lie in the rect. Rect.contains
                        // includes the left and top edges but excludes the right and bottom edges.
                        val cornerPointsInsideRect = corners.all { corner ->
                            scanWindowRect.contains(corner.x, corner.y)
                        }

                        if (!cornerPointsInsideRect) {
                            continue
                        }
                    } catch (_: IllegalArgumentException) {
                        // The scan window could not be mapped to a rect; skip this barcode.
                        continue
                    }

                    scannedBarcodes.add(c(barcode))
                }

                // A frame with nothing left after filtering is closed without any report.
                if (scannedBarcodes.isEmpty()) {
                    frame.close()
                    return
                }

                val analyzer = scanner.h
                val camera = analyzer?.camera()
                // Without an analyzer or camera, the rotation counts as 0 and the image size is
                // reported unswapped.
                val rotationDegrees = (camera as SessionCameraInfo?)?.sensorRotation() ?: 0
                val isRotated0or180 = rotationDegrees % 180 == 0

                // With scanner.t false, the frame is finished within this call. At 90 or 270
                // degrees the size is swapped, so a 640x480 image is reported as 480 wide and 640
                // high.
                if (!scanner.t) {
                    // Send the synchronous data.
                    scanner.c.invoke(
                        scannedBarcodes,
                        null,
                        if (isRotated0or180) inputImage.width else inputImage.height,
                        if (isRotated0or180) inputImage.height else inputImage.width
                    )

                    // Delete the old bitmap if it was created.
                    bitmapRef.element?.recycle()

                    // Close image.
                    frame.close()
                    return
                }

                // Otherwise the frame stays open here and goes, with the bitmap holder, to
                // processBarcodes in a new scope on Dispatchers.IO.
                CoroutineScope(Dispatchers.IO).launch {
                    processBarcodes(
                        oldBitmap = bitmapRef,
                        frame = frame,
                        scanner = scanner,
                        barcodes = scannedBarcodes
                    )
                }
            }
        }
    }
}
