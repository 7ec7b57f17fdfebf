/*
 * Lists the consistency buckets, each with the string written for it.
 */
package com.ixrolor.app.identity.facematch

enum class G4ConsistencyBucket(val wireValue: String) {
    NOT_AVAILABLE("NOT_AVAILABLE"), STABLE("STABLE"), VARIABLE("VARIABLE"), UNSTABLE("UNSTABLE")
}
