package com.ixrolor.app.identity.facematch

/** Immutable 2D point. */
data class G4Point(
    val x: Double,
    val y: Double,
)
