package com.ixrolor.app.identity.passport

import android.content.Context
import java.io.ByteArrayInputStream
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate

/**
 * On-device CSCA trust anchors read from `assets/csca`. A bare [empty] store NEVER
 * validates anything.
 *
 * [verifyDsc] does a REAL ICAO 9303 chain check (`java.security.cert` PKIX path
 * validation against the loaded anchors, revocation checking disabled).
 */
class CscaTrustStore private constructor(private val anchors: Set<TrustAnchor>) {

    /** True when at least one CSCA anchor is loaded. */
    val isLoaded: Boolean
        get() = anchors.isNotEmpty()

    /**
     * Validate [dsc] against the loaded CSCA anchors via a real PKIX chain-of-trust check.
     * An EMPTY store returns [CscaTrustResult.UNVERIFIED_NO_TRUST_BUNDLE] -- never
     * [CscaTrustResult.TRUSTED_CSCA].
     */
    fun verifyDsc(dsc: X509Certificate?): CscaTrustResult {
        // The empty-store check comes before the null check, so with no anchors even a null DSC
        // reports no trust bundle, not an untrusted chain.
        if (anchors.isEmpty()) return CscaTrustResult.UNVERIFIED_NO_TRUST_BUNDLE
        if (dsc == null) return CscaTrustResult.UNTRUSTED_CHAIN
        return try {
            // The path holds only the DSC, so it validates only if the DSC is signed directly by
            // one loaded anchor.
            val certPath = java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertPath(listOf(dsc))
            // With revocation checking off, a revoked DSC or CSCA still validates.
            val params = java.security.cert.PKIXParameters(anchors).apply { isRevocationEnabled = false }
            java.security.cert.CertPathValidator.getInstance("PKIX").validate(certPath, params)
            CscaTrustResult.TRUSTED_CSCA
        } catch (e: Exception) {
            CscaTrustResult.UNTRUSTED_CHAIN
        }
    }

    companion object {
        private const val ASSET_DIR = "csca"

        /**
         * A bare store with no CSCA anchors loaded: [verifyDsc] always returns
         * [CscaTrustResult.UNVERIFIED_NO_TRUST_BUNDLE] -- never
         * [CscaTrustResult.TRUSTED_CSCA].
         */
        fun empty(): CscaTrustStore = CscaTrustStore(emptySet())

        /**
         * Load every CSCA certificate (DER or PEM) under `assets/csca`. Any file
         * that fails to parse is skipped rather than throwing, so one malformed
         * cert never tanks the whole trust store.
         */
        fun fromAssets(context: Context): CscaTrustStore {
            val anchors = mutableSetOf<TrustAnchor>()
            try {
                val factory = java.security.cert.CertificateFactory.getInstance("X.509")
                // A null listing, such as a missing directory, becomes empty and yields an empty
                // store.
                val names = context.assets.list(ASSET_DIR).orEmpty()
                for (name in names) {
                    // Matching on the extension ignores case, so "A.PEM" is loaded; any other file
                    // is skipped.
                    if (!(name.endsWith(".cer", true) || name.endsWith(".crt", true) ||
                            name.endsWith(".pem", true) || name.endsWith(".der", true))) continue
                    try {
                        context.assets.open("$ASSET_DIR/$name").use { input ->
                            val cert = factory.generateCertificate(ByteArrayInputStream(input.readBytes()))
                            // Anchors carry no name constraints; a duplicate certificate collapses
                            // in the set only if TrustAnchor equality treats them as equal.
                            if (cert is X509Certificate) anchors.add(TrustAnchor(cert, null))
                        }
                    } catch (e: Exception) {
                        // Skip a single unparsable cert; do not abort the whole store.
                    }
                }
            } catch (e: Exception) {
                // Assets could not be listed -> empty store, verifyDsc reports
                // UNVERIFIED_NO_TRUST_BUNDLE rather than throwing.
            }
            return CscaTrustStore(anchors)
        }

        /** Build a store directly from already-parsed [X509Certificate] roots. */
        fun of(roots: Collection<X509Certificate>): CscaTrustStore =
            CscaTrustStore(roots.map { TrustAnchor(it, null) }.toSet())
    }
}
