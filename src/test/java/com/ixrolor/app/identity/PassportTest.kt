package com.ixrolor.app.identity

import com.ixrolor.app.MainActivity
import com.ixrolor.app.identity.passport.CscaTrustResult
import com.ixrolor.app.identity.passport.CscaTrustStore
import com.ixrolor.app.identity.passport.Dg2PortraitDecoder
import com.ixrolor.app.identity.passport.EvaluationPassportReader
import com.ixrolor.app.identity.passport.JmrtdEvaluationRead
import com.ixrolor.app.identity.passport.PassportReadReason
import com.ixrolor.app.identity.passport.PassportReadResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PassportTest {
    @Test
    fun evaluationReaderStaysDisabledAndReadsAreChecked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var result: PassportReadResult? = null
        // The callback has already run when start returns, so the result is read straight away.
        EvaluationPassportReader(activity).start("ceremony-0000000001", "AB1234567", "900101", "300101") { result = it }
        val wire = result!!.toWireMap()
        assertEquals("EVALUATION_DISABLED", wire["reason"])
        assertEquals("UNSUPPORTED", wire["outcome"])
        // This evaluation answer makes no claim of production trust.
        assertEquals(false, wire["production_trust_verified"])
        // No CSCA bundle in the assets: nothing is ever trusted.
        val store = CscaTrustStore.fromAssets(activity)
        assertEquals(CscaTrustResult.UNVERIFIED_NO_TRUST_BUNDLE, store.verifyDsc(null))
        // A read whose SOD doesn't parse is refused before any hash or portrait is looked at.
        val read = JmrtdEvaluationRead.verify("ceremony-0000000001", byteArrayOf(0x77, 1, 0), byteArrayOf(0x61), byteArrayOf(0x75), store)
        assertEquals(PassportReadReason.SOD_INVALID, read.reason)
        assertEquals("ERROR", read.toWireMap()["outcome"])
    }

    @Test
    fun jpeg2000PortraitDecodes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val image = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB).apply { setRGB(5, 5, 0xFF0000) }
        val jp2 = ByteArrayOutputStream().also { ImageIO.write(image, "jpeg2000", it) }.toByteArray()
        val bitmap = runBlocking { Dg2PortraitDecoder.decode(activity, jp2, "JPEG2000") }!!
        assertEquals(40 to 30, bitmap.width to bitmap.height)
        // A format other than JPEG2000, here WSQ, decodes to null instead of throwing.
        assertEquals(null, runBlocking { Dg2PortraitDecoder.decode(activity, jp2, "WSQ") })
    }
}
