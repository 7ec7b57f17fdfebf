package com.ixrolor.app.identity.liveness

import com.ixrolor.app.identity.camera.BorrowedYuv420Frame
import com.ixrolor.app.identity.camera.BorrowedYuvPlane
import com.ixrolor.app.identity.camera.FrameGeometryObservation
import com.ixrolor.app.identity.camera.NormalizedFrameRegion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.file.Files
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import kotlin.math.roundToInt
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class G5LivenessTest {
    private val now = 1_700_000_000_000L
    /**
     * JUnit makes a new instance per test, so each test gets its own directory, shared by every
     * store in that test.
     */
    private val dir = Files.createTempDirectory("g5").toFile()
    private val codec = Codec()
    private val keyPair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
    /**
     * Only release-1 resolves to a key, and there is no rollback key at all.
     */
    private val keys = object : G5PolicyKeys {
        override fun release(id: String) = if (id == "release-1") keyPair.public.encoded else null
        override fun rollback(id: String): ByteArray? = null
    }
    private val pass = G5SharedCameraSignals(G5Component.PASS, G5Component.PASS, G5Signal.SIGNAL_PRESENT, G5Quality.HIGH)

    /**
     * Maps bytes by their string form; getValue throws for any bytes the test has not registered.
     */
    private class Codec : G5PolicyCodec {
        val envelopes = mutableMapOf<String, G5PolicyEnvelope>()
        val policies = mutableMapOf<String, G5OperationalPolicy>()
        override fun envelope(bytes: ByteArray) = envelopes.getValue(String(bytes))
        override fun policy(bytes: ByteArray) = policies.getValue(String(bytes))
        override fun rollback(bytes: ByteArray) = error("no rollback here")
    }

    /**
     * Valid from one second before the fixed clock to one minute after it.
     */
    private fun policy(sequence: Long) = G5OperationalPolicy(
        G5SignedPolicyManager.POLICY_SCHEMA, "g5-test", sequence, now - 1_000, now + 60_000, 1, false, true,
        "ab".repeat(32), emptySet(), "signal-1", "challenge-1", "fusion-1", setOf("android_cpu"),
    )

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** An envelope whose bytes the test codec maps to [payload], signed with [signer]'s key. */
    private fun envelope(payload: String, value: G5OperationalPolicy, signed: Boolean = true): ByteArray {
        codec.policies[payload] = value
        val signature = Signature.getInstance("Ed25519").run {
            // The unsigned variant signs with a throwaway key, so the release-1 check fails.
            initSign(if (signed) keyPair.private else KeyPairGenerator.getInstance("Ed25519").generateKeyPair().private)
            update("IXROLOR:G5:OPERATIONAL_POLICY:V1\n".toByteArray() + payload.toByteArray())
            sign()
        }
        // The signed flag is part of the name, so the signed and unsigned envelopes of one payload
        // stay apart.
        val name = "envelope:$payload:$signed"
        codec.envelopes[name] = G5PolicyEnvelope(
            G5SignedPolicyManager.ENVELOPE_SCHEMA, G5PolicyEnvelopeKind.OPERATIONAL_POLICY, "release-1", "Ed25519",
            payload.toByteArray(), signature,
        )
        return name.toByteArray()
    }

    private fun approvedManager(): G5SignedPolicyManager {
        val manager = G5SignedPolicyManager(codec, keys, G5AtomicPolicyStore(dir, codec), { now }, 5)
        manager.install(envelope("policy-1", policy(1)))
        return manager
    }

    @Test
    fun atomicStoreKeepsPoliciesByHashAcrossInstances() {
        val payload = "policy-1".toByteArray()
        codec.policies["policy-1"] = policy(1)
        val hash = sha256(payload)
        G5AtomicPolicyStore(dir, codec).put(G5StoredPolicy(payload, hash, policy(1)))
        val reopened = G5AtomicPolicyStore(dir, codec)
        assertEquals(hash, reopened.activeHash())
        assertEquals(1L, reopened.highestPolicy())
        assertEquals(policy(1), reopened.get(hash)!!.policy)
        // A well-formed hash that is not stored gives null; a malformed one throws.
        assertNull(reopened.get("cd".repeat(32)))
        assertThrows(IllegalArgumentException::class.java) { reopened.get("not-a-hash") }
        // A payload whose hash does not match, or a sequence that does not rise, is refused.
        assertThrows(IllegalArgumentException::class.java) { reopened.put(G5StoredPolicy("x".toByteArray(), hash, policy(2))) }
        assertThrows(IllegalArgumentException::class.java) { reopened.put(G5StoredPolicy("y".toByteArray(), sha256("y".toByteArray()), policy(1))) }
    }

    @Test
    fun signedPolicyInstallsOnceAndApprovesTheFusion() {
        val manager = G5SignedPolicyManager(codec, keys, G5AtomicPolicyStore(dir, codec), { now }, 5)
        assertEquals(G5PolicyResult.Rejected("POLICY_SIGNATURE_INVALID"), manager.install(envelope("policy-1", policy(1), signed = false)))
        val hash = sha256("policy-1".toByteArray())
        assertEquals(G5PolicyResult.Installed(hash, 1), manager.install(envelope("policy-1", policy(1))))
        assertEquals(G5PolicyResult.Idempotent(hash, 1), manager.install(envelope("policy-1", policy(1))))
        val coordinator = G5NativeCoordinator(manager)
        coordinator.bindEvaluation(G5G3Binding("c1", "nonce", System.nanoTime() + 60_000_000_000L, true), pass, G5Component.PASS)
        val wire = coordinator.evaluate("c1", System.nanoTime() + 10_000_000_000L).toWireMap()
        assertEquals("G5_OK", wire["reason_code"])
        assertEquals("PASS", wire["outcome"])
        assertEquals("g5-test", wire["overall_policy_version"])
        assertEquals("fusion-1", wire["fusion_policy_version"])
        // A binding answers once.
        assertEquals(G5Reason.LIVE_CAPTURE_MISSING, coordinator.evaluate("c1", Long.MAX_VALUE).reason)
    }

    @Test
    fun coordinatorAnswersEachBranchWithItsReason() {
        var clock = 1_000L
        // Without a manager, bindings are accepted but evaluation stops at model approval.
        val unapproved = G5NativeCoordinator(nowNanos = { clock })
        assertEquals(G5Reason.LIVE_CAPTURE_MISSING, unapproved.evaluate("c1", Long.MAX_VALUE).reason)
        unapproved.bindEvaluation(G5G3Binding("c1", "n", 5_000L, true), pass, G5Component.PASS)
        assertEquals(G5Reason.MODEL_VERSION_UNAPPROVED, unapproved.evaluate("c1", Long.MAX_VALUE).reason)

        val coordinator = G5NativeCoordinator(approvedManager(), nowNanos = { clock })
        // Binds the given ceremony but always evaluates c1, so a binding for any other ceremony
        // shows up as a missing capture.
        fun bound(ceremony: String, signals: G5SharedCameraSignals = pass, pad: G5Component = G5Component.PASS, expires: Long = 5_000L): G5Reason {
            coordinator.bindEvaluation(G5G3Binding(ceremony, "n", expires, true), signals, pad)
            return coordinator.evaluate("c1", Long.MAX_VALUE).reason
        }
        assertEquals(G5Reason.SIGNAL_FAILED, bound("c1", pad = G5Component.FAIL))
        assertEquals(G5Reason.SIGNAL_INCONCLUSIVE, bound("c1", pass.copy(rppg = G5Signal.INCONCLUSIVE)))
        assertEquals(G5Reason.PASSIVE_PAD_UNSUPPORTED, bound("c1", pad = G5Component.UNSUPPORTED))
        // Another ceremony's binding is neither used nor dropped; an expired one is.
        assertEquals(G5Reason.LIVE_CAPTURE_MISSING, bound("c2"))
        assertEquals(G5Reason.OK, coordinator.evaluate("c2", Long.MAX_VALUE).reason)
        // An expiry equal to the clock already counts as expired.
        assertEquals(G5Reason.LIVE_CAPTURE_MISSING, bound("c1", expires = clock))
        // Invalidation cancels until the next binding; a passed deadline times out.
        coordinator.bindEvaluation(G5G3Binding("c1", "n", 5_000L, true), pass, G5Component.PASS)
        coordinator.invalidateAndCancel()
        assertEquals(G5Reason.CANCELLED, coordinator.evaluate("c1", Long.MAX_VALUE).reason)
        coordinator.bindEvaluation(G5G3Binding("c1", "n", 5_000L, true), pass, G5Component.PASS)
        // A deadline equal to the clock already times out.
        assertEquals(G5Reason.TIMEOUT, coordinator.evaluate("c1", clock).reason)
        assertEquals(G5Reason.OK, bound("c1"))
        coordinator.close()
        // After close, a new binding no longer revives evaluation.
        assertEquals(G5Reason.CANCELLED, bound("c1"))
    }

    @Test
    fun sharedCameraConsumerFindsAPulseInTheFaceRegion() {
        val consumer = G5SharedCameraConsumer()
        val face = FrameGeometryObservation(1, 0.2, NormalizedFrameRegion(0.3, 0.2, 0.7, 0.8), subjectContinuityConfirmed = true)
        // 150 frames 33 ms apart span about five seconds.
        repeat(150) { i ->
            // Green alone pulses at 1.2 Hz (72 bpm), sampled at 30 frames a second.
            val green = 8 * sin(2 * Math.PI * 1.2 * i / 30.0)
            // The BT.601 green coefficients carry the pulse into Y, U and V.
            consumer.observe(frame(1_000L + i * 33L, 128 + 0.587 * green, 128 - 0.331 * green, 128 - 0.419 * green), face)
        }
        assertEquals(G5SharedCameraSignals(G5Component.PASS, G5Component.PASS, G5Signal.SIGNAL_PRESENT, G5Quality.HIGH), consumer.finish())
        val broken = G5SharedCameraConsumer()
        // This frame keeps only its first plane.
        broken.observe(frame(1_000L, 128.0, 128.0, 128.0).let { it.copy(planes = it.planes.take(1)) }, face)
        broken.observe(frame(1_033L, 128.0, 128.0, 128.0), face) // a good frame after it does not clear the failure
        assertEquals(G5Component.FAIL, broken.finish().integrity)
    }

    private fun frame(timestampMs: Long, y: Double, u: Double, v: Double): BorrowedYuv420Frame {
        // Each plane is filled with a single rounded value. The chroma planes are half size in
        // each dimension.
        fun plane(width: Int, height: Int, value: Double) =
            BorrowedYuvPlane(ByteBuffer.wrap(ByteArray(width * height) { value.roundToInt().toByte() }), width, 1)
        return BorrowedYuv420Frame(640, 480, 0, timestampMs, listOf(plane(640, 480, y), plane(320, 240, u), plane(320, 240, v)))
    }
}
