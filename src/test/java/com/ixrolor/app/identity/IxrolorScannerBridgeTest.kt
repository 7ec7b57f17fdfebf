package com.ixrolor.app.identity

import android.content.pm.PackageManager
import android.view.WindowManager
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IxrolorScannerBridgeTest {
    private val channel = "com.ixrolor.app/identity_scanner"
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val engine = controller.get().flutterEngine!!

    private fun call(method: String, args: Any? = null) = Dart.call(engine, channel, method, args)
    /**
     * G5 answers carry "reason_code" and G4 answers "reason"; this reads whichever is present.
     */
    private fun reason(reply: Dart.Reply) = (reply.value as Map<*, *>).let { it["reason_code"] ?: it["reason"] }

    /**
     * Robolectric's package manager reports no system feature until one is set, so each test turns
     * on only what it needs.
     */
    private fun feature(name: String) = shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(name, true)

    @Test
    fun evaluationsAnswerWithResultMaps() {
        assertEquals("G5_LIVE_CAPTURE_MISSING", reason(call("evaluateG5", mapOf("ceremonyId" to "c1"))))
        // An empty or blank ceremony id answers each gate's internal-error reason, not a
        // precondition.
        assertEquals("G5_INTERNAL_ERROR", reason(call("evaluateG5", mapOf("ceremonyId" to ""))))
        assertEquals("PRECONDITION_G2_NOT_PASSED", reason(call("evaluateG4", mapOf("ceremonyId" to "c1"))))
        assertEquals("INTERNAL_ERROR", reason(call("evaluateG4", mapOf("ceremonyId" to " "))))
        assertEquals(Dart.Reply("ok"), call("cancelG5"))
        assertEquals(Dart.Reply("ok"), call("cancelG4"))
    }

    @Test
    fun aNewerEvaluationCancelsThePendingOne() {
        val first = mutableListOf<Any?>()
        // This goes through the executor directly so its Result stays open while the second call
        // arrives.
        engine.dartExecutor.call(channel, MethodCall("evaluateG5", mapOf("ceremonyId" to "c1")), object : MethodChannel.Result {
            override fun success(result: Any?) { first += result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { first += errorCode }
            override fun notImplemented() { first += "notImplemented" }
        })
        assertEquals("G5_LIVE_CAPTURE_MISSING", reason(call("evaluateG5", mapOf("ceremonyId" to "c2"))))
        // The pending call got exactly one answer, the cancellation.
        assertEquals(1, first.size)
        assertEquals("G5_CANCELLED", (first[0] as Map<*, *>)["reason_code"])
    }

    @Test
    fun aSecondRegistrationReleasesTheFirstActivitysObservers() {
        // A second activity registers the bridge again on its own engine.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        val replies = mutableListOf<Dart.Reply>()
        Dart.send(second.get().flutterEngine!!, channel, "evaluateG5", mapOf("ceremonyId" to "c1")) { replies += it }
        // The first activity stopping no longer cancels what the second one asked for.
        controller.pause().stop()
        // The reply may come after the first activity stops, so the test waits for it.
        Dart.await { replies.isNotEmpty() }
        assertEquals("G5_LIVE_CAPTURE_MISSING", reason(replies.single()))
    }

    @Test
    fun sensitiveModeSetsAndClearsFlagSecure() {
        val flags = { controller.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE }
        assertEquals(Dart.Reply("ok"), call("enterSensitiveMode"))
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags())
        assertEquals(Dart.Reply("ok"), call("exitSensitiveMode"))
        assertEquals(0, flags())
        // Backgrounding sets the flag again after an exit.
        assertEquals(Dart.Reply("ok"), call("backgroundSensitiveMode"))
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags())
        // The activity's end unregisters the bridge: no window, no coordinator.
        controller.pause().stop().destroy()
        assertEquals("G3_ACTIVITY_UNAVAILABLE", call("enterSensitiveMode").code)
        assertEquals("G5_INTERNAL_ERROR", reason(call("evaluateG5", mapOf("ceremonyId" to "c1"))))
        assertEquals(0, flags())
    }

    @Test
    fun passportChipNeedsNfcAndACompleteKey() {
        assertEquals(Dart.Reply("ok", false), call("isAvailable"))
        assertEquals("NFC_UNAVAILABLE", call("readChip", emptyMap<String, Any>()).code)
        feature(PackageManager.FEATURE_NFC)
        assertEquals(Dart.Reply("ok", true), call("isAvailable"))
        // A key with a blank date and no expiry is refused as BAD_MRZ_KEY.
        assertEquals("BAD_MRZ_KEY", call("readChip", mapOf("documentNumber" to "L898902C3", "dateOfBirth" to " ")).code)
        val key = mapOf("documentNumber" to "L898902C3", "dateOfBirth" to "740812", "dateOfExpiry" to "120415")
        // Even a complete key ends in SCANNER_NOT_WIRED here.
        assertEquals("SCANNER_NOT_WIRED", call("readChip", key).code)
        assertEquals(Dart.Reply("ok"), call("cancelPassportRead"))
    }

    @Test
    fun selfieNeedsAFrontCameraAndTheModelGate() {
        assertEquals("G3_FRONT_CAMERA_MISSING", call("captureSelfie", mapOf("ceremonyId" to "c1")).code)
        feature(PackageManager.FEATURE_CAMERA_FRONT)
        // With a front camera present, the next gate is the landmark model.
        assertEquals("G3_LANDMARK_MODEL_UNAVAILABLE", call("captureSelfie", mapOf("ceremonyId" to "c1")).code)
        assertEquals(Dart.Reply("ok"), call("cancelCapture"))
    }
}
