package com.ixrolor.app.identity.facematch

/** Wire representation of a G4 match result. */
internal enum class G4Outcome(val wireValue: String) {
    /**
     * The wire strings are fixed; renaming a constant must not change its wireValue.
     */
    PASS("PASS"),
    FAIL("FAIL"),
    INCONCLUSIVE("INCONCLUSIVE"),
    ERROR("ERROR"),
}
