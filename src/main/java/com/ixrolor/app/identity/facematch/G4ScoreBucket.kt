package com.ixrolor.app.identity.facematch

/** Score bucket: six coarse values, each with its wire name. */
enum class G4ScoreBucket(val wireValue: String) {
    /**
     * Wire values are sent as these strings, so renaming a constant must leave its wireValue
     * unchanged.
     */
    VERY_LOW("VERY_LOW"),
    LOW("LOW"),
    BORDERLINE("BORDERLINE"),
    HIGH("HIGH"),
    VERY_HIGH("VERY_HIGH"),
    WITHHELD("WITHHELD"),
}
