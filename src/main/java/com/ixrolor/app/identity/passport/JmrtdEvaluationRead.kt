package com.ixrolor.app.identity.passport

import android.nfc.tech.IsoDep
import com.ixrolor.app.identity.facematch.G4G2Binding
import com.ixrolor.app.identity.facematch.G4NativeCoordinator
import memory.ByteArrays
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import net.sf.scuba.tlv.TLVInputStream
import org.bouncycastle.asn1.ASN1Encoding
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.cms.CMSAttributes
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.SignedDataUtil
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.Signature

/** One BAC read of DG1, DG2 and the SOD with JMRTD: bounded reads, data-group hashes, SOD signature, CSCA chain. */
object JmrtdEvaluationRead {
    /**
     * Upper bounds on the length a chip may announce for each file. A larger length, or zero, ends
     * the read as DATA_LIMIT before anything is allocated.
     */
    private const val MAX_DG1_BYTES = 1_024
    private const val MAX_SOD_BYTES = 65_536
    private const val MAX_DG2_BYTES = 5_242_880
    // The G2 binding lives 2 minutes (wall-clock milliseconds), as the G3 binding does.
    private const val BINDING_LIFETIME_MS = 120_000L

    /**
     * A rejected BAC key is reported as INVALID_MRZ. Any later card error is reported as
     * CHIP_ACCESS_FAILED.
     */
    fun read(
        isoDep: IsoDep,
        ceremonyId: String,
        documentNumber: String,
        dateOfBirth: String,
        dateOfExpiry: String,
        trustStore: CscaTrustStore,
    ): PassportReadResult {
        val service = PassportService(
            CardService.getInstance(isoDep),
            PassportService.NORMAL_MAX_TRANCEIVE_LENGTH,
            PassportService.DEFAULT_MAX_BLOCKSIZE,
            false,
            false,
        )
        try {
            service.open()
            service.sendSelectApplet(false)
            try {
                // This has its own catch, so a wrong document number, birth date or expiry date
                // reads as INVALID_MRZ rather than as a chip failure.
                service.doBAC(BACKey(documentNumber, dateOfBirth, dateOfExpiry))
            } catch (_: CardServiceException) {
                return PassportReadResult(PassportReadReason.INVALID_MRZ)
            }
            // A null means the announced length was out of range or the stream ended early.
            val sodBytes = bounded(service, PassportService.EF_SOD, MAX_SOD_BYTES)
                ?: return PassportReadResult(PassportReadReason.DATA_LIMIT, accessProtocol = "BAC")
            val dg1Bytes = bounded(service, PassportService.EF_DG1, MAX_DG1_BYTES)
                ?: return PassportReadResult(PassportReadReason.DATA_LIMIT, accessProtocol = "BAC")
            val dg2Bytes = bounded(service, PassportService.EF_DG2, MAX_DG2_BYTES)
                ?: return PassportReadResult(PassportReadReason.DATA_LIMIT, accessProtocol = "BAC")
            // DG1 and DG2 are wiped whether verify returns or throws.
            try {
                return verify(ceremonyId, sodBytes, dg1Bytes, dg2Bytes, trustStore)
            } finally {
                ByteArrays.wipe(dg1Bytes)
                ByteArrays.wipe(dg2Bytes)
            }
        } catch (_: CardServiceException) {
            return PassportReadResult(PassportReadReason.CHIP_ACCESS_FAILED)
        } finally {
            // This runs on every path, including the early returns above.
            service.close()
        }
    }

    /** Reads a whole elementary file, or null when the chip announces more than [maximum] bytes. */
    private fun bounded(service: PassportService, fid: Short, maximum: Int): ByteArray? {
        val input = service.getInputStream(fid, PassportService.DEFAULT_MAX_BLOCKSIZE)
        val length = input.length
        // For example, a chip announcing 2,000 bytes for DG1 gets null here.
        if (length <= 0 || length > maximum) return null
        val bytes = ByteArray(length)
        var offset = 0
        while (offset < length) {
            val count = input.read(bytes, offset, length - offset)
            if (count < 0) break
            offset += count
        }
        // A stream that ends short gives null, never a partly filled array.
        return if (offset == length) bytes else null
    }

    /**
     * Checks run in order: the SOD, DG1 and DG2 parse, then the hashes, then the signature. Each
     * failure returns the statuses reached so far. The CSCA trust result is only carried in the
     * result and never stops an OK.
     */
    internal fun verify(
        ceremonyId: String,
        sodBytes: ByteArray,
        dg1Bytes: ByteArray,
        dg2Bytes: ByteArray,
        trustStore: CscaTrustStore,
    ): PassportReadResult {
        val sod = runCatching { SODFile(ByteArrayInputStream(sodBytes)) }.getOrNull()
            ?: return PassportReadResult(PassportReadReason.SOD_INVALID, accessProtocol = "BAC")
        // DG1 only has to parse. Its MRZ is not compared with anything here.
        runCatching { DG1File(ByteArrayInputStream(dg1Bytes)).mrzInfo }.getOrNull()
            ?: return PassportReadResult(PassportReadReason.DG1_INVALID, accessProtocol = "BAC")
        val face = runCatching {
            // Only the first image of the first face info is used.
            DG2File(ByteArrayInputStream(dg2Bytes)).faceInfos.firstOrNull()?.faceImageInfos?.firstOrNull()
        }.getOrNull() ?: return PassportReadResult(PassportReadReason.DG2_INVALID, accessProtocol = "BAC")
        val hashesMatch = runCatching {
            val digest = MessageDigest.getInstance(sod.digestAlgorithm)
            val hashes = sod.dataGroupHashes
            // Both hashes are taken over the raw bytes as read. A missing entry, an unknown
            // algorithm or a mismatch all give DATA_HASH_MISMATCH.
            hashes[1]?.contentEquals(digest.digest(dg1Bytes)) == true &&
                hashes[2]?.contentEquals(digest.digest(dg2Bytes)) == true
        }.getOrDefault(false)
        if (!hashesMatch) {
            return PassportReadResult(PassportReadReason.DATA_HASH_MISMATCH, accessProtocol = "BAC", dataHashStatus = "FAIL")
        }
        // A SOD without a signing certificate fails the same way as a bad signature.
        val dsc = sod.docSigningCertificate
        if (dsc == null || !runCatching { signatureValid(sodBytes, sod, dsc) }.getOrDefault(false)) {
            return PassportReadResult(
                PassportReadReason.DOCUMENT_SIGNATURE_INVALID,
                accessProtocol = "BAC", dataHashStatus = "PASS", documentSignatureStatus = "FAIL",
            )
        }
        val trust = trustStore.verifyDsc(dsc).wire
        // The MIME type is compared case-insensitively. A null or other type ends as
        // PORTRAIT_UNSUPPORTED with hash and signature already PASS.
        val codec = when (face.mimeType?.lowercase()) {
            "image/jpeg" -> "JPEG"
            "image/jp2", "image/jpeg2000", "image/j2k" -> "JPEG2000"
            else -> return PassportReadResult(
                PassportReadReason.PORTRAIT_UNSUPPORTED, "BAC", "PASS", "PASS", trust,
            )
        }
        val portrait = runCatching { face.imageInputStream.use { it.readBytes() } }.getOrNull()
        // The image must be non-empty and exactly as long as DG2 declares.
        if (portrait == null || portrait.isEmpty() || portrait.size != face.imageLength) {
            return PassportReadResult(PassportReadReason.DG2_INVALID, "BAC", "PASS", "PASS", trust)
        }
        try {
            // The expiry is now plus the lifetime. For example, a read at t ms expires at t +
            // 120000.
            val binding = G4G2Binding(
                ceremonyId,
                G4NativeCoordinator.newBindingNonce(),
                System.currentTimeMillis() + BINDING_LIFETIME_MS,
                true,
                portrait,
                codec,
            )
            return PassportReadResult(PassportReadReason.OK, "BAC", "PASS", "PASS", trust, codec, binding)
        } finally {
            ByteArrays.wipe(portrait)
        }
    }

    /** Checks the SOD's CMS signature (over its signed attributes when present) with the DSC's key. */
    private fun signatureValid(sodBytes: ByteArray, sod: SODFile, dsc: java.security.cert.X509Certificate): Boolean {
        // Skips the outer tag and length that wrap the SOD, so readSignedData starts at the CMS
        // content.
        val tlv = TLVInputStream(ByteArrayInputStream(sodBytes))
        tlv.readTag()
        tlv.readLength()
        val signedData = SignedDataUtil.readSignedData(tlv)
        val eContent = SignedDataUtil.getEContent(signedData)
        val signerInfo = SignedDataUtil.getSignerInfo(signedData)
        val attributes = signerInfo.authenticatedAttributes
        // With signed attributes, the signature covers their DER encoding, and their messageDigest
        // must equal the hash of eContent. Without them, it covers eContent directly.
        val signedBytes = if (attributes == null) eContent else {
            val expected = attributes.toArray()
                .map { org.bouncycastle.asn1.cms.Attribute.getInstance(it) }
                .firstOrNull { it.attrType == CMSAttributes.messageDigest }
                ?.attrValues?.getObjectAt(0)?.let { ASN1OctetString.getInstance(it).octets }
            val digest = MessageDigest.getInstance(sod.signerInfoDigestAlgorithm).digest(eContent)
            if (expected == null || !expected.contentEquals(digest)) return false
            attributes.getEncoded(ASN1Encoding.DER)
        }
        val encryption = sod.digestEncryptionAlgorithm
        // Builds a JCA name. For example, "SHA-256" with "RSA" gives "SHA256withRSA". A name that
        // already contains "with" is used as is.
        val algorithm = if (encryption.contains("with", ignoreCase = true)) encryption
        else sod.signerInfoDigestAlgorithm.replace("-", "") + "with" + encryption
        val signature = Signature.getInstance(algorithm, BouncyCastleProvider())
        // Parameters, such as for PSS, are applied only when the SOD carries them.
        sod.digestEncryptionAlgorithmParams?.let(signature::setParameter)
        signature.initVerify(dsc.publicKey)
        signature.update(signedBytes)
        return signature.verify(sod.encryptedDigest)
    }
}
