package com.ixrolor.app.identity.liveness

/**
 * NONE means no estimate was made; LOW means the SNR fell short.
 */
enum class G5Quality { HIGH, MEDIUM, LOW, NONE }
