/*
 * Holds four version strings and whether production use is approved.
 */
package com.ixrolor.app.identity.liveness

data class G5PolicyApproval(val overallVersion: String, val signalVersion: String, val challengeVersion: String, val fusionVersion: String, val productionApproved: Boolean)
