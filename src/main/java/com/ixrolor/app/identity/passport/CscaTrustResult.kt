package com.ixrolor.app.identity.passport

/** ICAO 9303 CSCA trust-chain check result. */
enum class CscaTrustResult(val wire: String) {
    /** DSC chains to one of the loaded CSCA anchors (see `CscaTrustStore`). */
    TRUSTED_CSCA("TRUSTED_CSCA"),

    /**
     * No CSCA anchors are loaded, so the chain cannot be validated. An EMPTY
     * [CscaTrustStore] always returns exactly this; it is never converted to
     * [TRUSTED_CSCA] (see `CscaTrustStore`).
     */
    UNVERIFIED_NO_TRUST_BUNDLE("UNVERIFIED_NO_TRUST_BUNDLE"),

    /** Non-empty bundle loaded, but this DSC is missing or does not chain to any loaded anchor. */
    UNTRUSTED_CHAIN("UNTRUSTED_CHAIN"),
}
