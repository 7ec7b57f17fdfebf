package com.ixrolor.app.identity

import com.ixrolor.app.MainActivity
import com.ixrolor.app.identity.facematch.G4AtomicPolicyStore
import com.ixrolor.app.identity.facematch.G4BinaryPolicyStoreCodec
import com.ixrolor.app.identity.facematch.G4Dg2DecodeLimits
import com.ixrolor.app.identity.facematch.G4Dg2Header
import com.ixrolor.app.identity.facematch.G4Dg2HeaderInspector
import com.ixrolor.app.identity.facematch.G4Dg2InspectionStatus
import com.ixrolor.app.identity.facematch.G4G2Binding
import com.ixrolor.app.identity.facematch.G4G3Binding
import com.ixrolor.app.identity.facematch.G4NativeCoordinator
import com.ixrolor.app.identity.facematch.G4NativeLifecycle
import com.ixrolor.app.identity.facematch.G4PolicyInstallResult
import com.ixrolor.app.identity.facematch.G4PolicyRuntime
import com.ixrolor.app.identity.facematch.G4StrictJsonPolicyCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64

/**
 * Robolectric supplies the real MainActivity that the coordinator test hangs its lifecycle on.
 */
@RunWith(RobolectricTestRunner::class)
class FaceMatchTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun coordinatorAnswersEveryStepAsAResult() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val coordinator = G4NativeCoordinator()
        G4NativeLifecycle(activity, activity, coordinator)
        // Evaluation deadlines run on the nanoTime clock, here ten seconds ahead. Binding expiries
        // below run on wall-clock milliseconds instead.
        val far = System.nanoTime() + 10_000_000_000L
        // Only the "reason" entry of the wire map is compared. The defaults give a live call for
        // ceremony-1.
        fun reason(ceremony: String = "ceremony-1", deadline: Long = far) =
            coordinator.evaluate(ceremony, deadline).toWireMap()["reason"]
        val later = System.currentTimeMillis() + 60_000
        assertEquals("PRECONDITION_G2_NOT_PASSED", reason())
        // A G2 binding alone does not satisfy the check; the evaluation then stops at the missing
        // G3 capture.
        coordinator.bindG2(G4G2Binding("ceremony-1", G4NativeCoordinator.newBindingNonce(), later, true, byteArrayOf(-1, -40)))
        assertEquals("LIVE_CAPTURE_MISSING", reason())
        coordinator.bindG3(G4G3Binding("ceremony-1", G4NativeCoordinator.newBindingNonce(), later, true, listOf(byteArrayOf(-1, -40))))
        // Bindings belong to one ceremony, so ceremony-2 sees no G2 at all.
        assertEquals("PRECONDITION_G2_NOT_PASSED", reason("ceremony-2"))
        // A deadline already past answers TIMEOUT even with both bindings in place.
        assertEquals("TIMEOUT", reason(deadline = System.nanoTime() - 1))
        // The runtime stays unapproved: the verifier can't be built.
        val refused = coordinator.evaluate("ceremony-1", far).toWireMap()
        assertEquals("MODEL_NOT_APPROVED", refused["reason"])
        assertEquals("ERROR", refused["outcome"])
        assertEquals("WITHHELD", refused["score_bucket"])
        // Invalidation drops both bindings, so the first precondition fails again.
        coordinator.invalidateAndCancel()
        assertEquals("PRECONDITION_G2_NOT_PASSED", reason())
        // A G2 binding whose expiry is already past counts as not bound.
        coordinator.bindG2(G4G2Binding("ceremony-1", G4NativeCoordinator.newBindingNonce(), System.currentTimeMillis() - 1, true, byteArrayOf(1)))
        assertEquals("PRECONDITION_G2_NOT_PASSED", reason())
    }

    /**
     * A fixed wall clock is handed to the runtime, so the policy validity windows don't depend on
     * the real time.
     */
    private val now = 1_800_000_000_000L
    private val release = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
    private val rollback = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    private fun sha(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * The signature covers the domain bytes followed by the payload, so the same payload signed
     * under another domain fails verification.
     */
    private fun envelope(kind: String, keyId: String, key: PrivateKey, domain: String, payload: ByteArray): ByteArray {
        val signature = Signature.getInstance("Ed25519").run { initSign(key); update(domain.toByteArray() + payload); sign() }
        return """{"schema_version":"ixrolor-g4-signed-envelope-v1","kind":"$kind","key_id":"$keyId",
            "algorithm":"Ed25519","payload_b64":"${b64(payload)}","signature_b64":"${b64(signature)}"}""".toByteArray()
    }

    // Pretty-printed, with tabs, carriage returns and a backspace escape.
    private fun policy(sequence: Long) = """{
	"schema_version": "ixrolor-g4-model-policy-v2", "policy_id": "policy-$sequence", "sequence": $sequence,
	"issued_at_epoch_ms": ${now - 1000}, "expires_at_epoch_ms": ${now + 100_000},${"\r"}
	"minimum_app_build": 1, "kill_switch": false, "blocked_model_hashes": [ ], "notices_revision": "r\b$sequence",
	"allowed_combinations": [ { "model_id": "m", "model_sha256": "${"a".repeat(64)}", "preprocessing_version": "p",
	  "runtime_version": "r", "comparator_version": "c", "threshold_policy_version": "t", "platforms": [ "android_cpu" ],
	  "not_before_epoch_ms": ${now - 1000}, "not_after_epoch_ms": ${now + 100_000} } ]
}""".toByteArray()

    @Test
    fun strictJsonTakesWhiteSpaceAndBackspace() {
        val decoded = G4StrictJsonPolicyCodec().decodePolicy(policy(3))
        assertEquals("r\b3", decoded.noticesRevision)
        assertEquals(listOf("android_cpu"), decoded.allowedCombinations.single().platforms.toList())
    }

    @Test
    fun policyInstallIsIdempotentRollsBackAndRejects() {
        val manager = G4PolicyRuntime.create(
            folder.root, mapOf("release-1" to release.public.encoded), mapOf("rollback-1" to rollback.public.encoded),
            appBuild = 5, nowEpochMillis = { now },
        )
        val modelDomain = "IXROLOR:G4:MODEL_POLICY:V1\n"
        val first = policy(1)
        val second = policy(2)
        // Installed and Idempotent carry the SHA-256 hex of the exact payload bytes and the
        // policy's sequence.
        assertEquals(G4PolicyInstallResult.Installed(sha(first), 1), manager.installPolicy(envelope("MODEL_POLICY", "release-1", release.private, modelDomain, first)))
        assertEquals(G4PolicyInstallResult.Installed(sha(second), 2), manager.installPolicy(envelope("MODEL_POLICY", "release-1", release.private, modelDomain, second)))
        assertEquals(G4PolicyInstallResult.Idempotent(sha(second), 2), manager.installPolicy(envelope("MODEL_POLICY", "release-1", release.private, modelDomain, second)))
        // Sequence 1 after 2 is refused although its signature is valid.
        assertEquals(G4PolicyInstallResult.Rejected("POLICY_SEQUENCE_ROLLBACK"), manager.installPolicy(envelope("MODEL_POLICY", "release-1", release.private, modelDomain, first)))
        // Signed by the rollback key, or by the release key in the rollback domain: refused.
        assertEquals(G4PolicyInstallResult.Rejected("POLICY_KEY_UNKNOWN"), manager.installPolicy(envelope("MODEL_POLICY", "rollback-1", rollback.private, modelDomain, policy(4))))
        assertEquals(G4PolicyInstallResult.Rejected("POLICY_SIGNATURE_INVALID"), manager.installPolicy(envelope("MODEL_POLICY", "release-1", release.private, "x", policy(4))))
        val command = """{"schema_version":"ixrolor-g4-rollback-command-v1","rollback_sequence":1,"issued_at_epoch_ms":${now - 1},
            "expires_at_epoch_ms":${now + 1000},"from_policy_sha256":"${sha(second)}","target_policy_sha256":"${sha(first)}",
            "reason_id":"bad-threshold"}""".toByteArray()
        val rollbackDomain = "IXROLOR:G4:ROLLBACK_COMMAND:V1\n"
        val signed = envelope("ROLLBACK_COMMAND", "rollback-1", rollback.private, rollbackDomain, command)
        // The command names both the active hash and the target hash. Once applied, the same
        // rollback_sequence is refused as a replay.
        assertEquals(G4PolicyInstallResult.RolledBack(sha(first), 1), manager.applyRollback(signed))
        assertEquals(G4PolicyInstallResult.Rejected("ROLLBACK_SEQUENCE_REPLAY"), manager.applyRollback(signed))
        // The store kept it on disk: a fresh store over the same folder sees the rolled-back state.
        val store = G4AtomicPolicyStore(folder.root, com.ixrolor.app.identity.facematch.G4BinaryPolicyStoreCodec())
        assertEquals(sha(first), store.activePolicyHash())
        // The rollback moves only the active hash; the highest sequence seen stays at 2.
        assertEquals(2L, store.highestPolicySequence())
    }

    @Test
    fun aFullPolicyHistoryRefusesTheCommitAndStaysReadable() {
        val manager = G4PolicyRuntime.create(folder.root, mapOf("release-1" to release.public.encoded), emptyMap(), appBuild = 5, nowEpochMillis = { now })
        // Sequences 1 to 257, each a valid signed install.
        val results = (1L..257L).map { manager.installPolicy(envelope("MODEL_POLICY", "release-1", release.private, "IXROLOR:G4:MODEL_POLICY:V1\n", policy(it))) }
        assertEquals(G4PolicyInstallResult.Rejected("POLICY_STORAGE_COMMIT"), results.last())
        // The 257th install fails at commit, and the history still reads back with 256 as its
        // highest sequence.
        assertEquals(256L, G4AtomicPolicyStore(folder.root, G4BinaryPolicyStoreCodec()).highestPolicySequence())
    }

    @Test
    fun dg2HeaderLimitsApplyBeforeDecoding() {
        // A 15-byte header with height, then width, each as two big-endian bytes.
        fun jpeg(width: Int, height: Int) = byteArrayOf(
            -1, -40, -1, -64, 0, 11, 8, (height shr 8).toByte(), height.toByte(), (width shr 8).toByte(), width.toByte(), 1, 1, 17, 0,
        )
        val limits = G4Dg2DecodeLimits(maximumEncodedBytes = 64, maximumWidth = 1000, maximumHeight = 1000, maximumDecodedPixels = 500_000)
        val header = G4Dg2Header()
        // 640 x 480 = 307,200 pixels, inside both dimension limits and the 500,000-pixel limit.
        assertEquals(G4Dg2InspectionStatus.OK, G4Dg2HeaderInspector.inspect(jpeg(640, 480), limits, header))
        assertEquals(640 to 480, header.width to header.height)
        // A width of 1001 alone exceeds maximumWidth.
        assertEquals(G4Dg2InspectionStatus.DIMENSION_LIMIT, G4Dg2HeaderInspector.inspect(jpeg(1001, 10), limits, G4Dg2Header()))
        // Each side is at the limit of 1000, but 1000 x 1000 = 1,000,000 pixels exceeds 500,000.
        assertEquals(G4Dg2InspectionStatus.PIXEL_LIMIT, G4Dg2HeaderInspector.inspect(jpeg(1000, 1000), limits, G4Dg2Header()))
        // 15 + 60 = 75 encoded bytes, over the 64-byte limit.
        assertEquals(G4Dg2InspectionStatus.ENCODED_SIZE_LIMIT, G4Dg2HeaderInspector.inspect(jpeg(10, 10) + ByteArray(60), limits, G4Dg2Header()))
        assertEquals(G4Dg2InspectionStatus.HEADER_MALFORMED, G4Dg2HeaderInspector.inspect(byteArrayOf(-1, -40, -1, -39), limits, G4Dg2Header()))
        // The header filled by the first inspection records that input's length, 15 bytes.
        assertTrue(header.encodedBytes == 15)
    }
}
