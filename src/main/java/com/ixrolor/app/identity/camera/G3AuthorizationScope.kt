package com.ixrolor.app.identity.camera

/** Scope under which a G3 capture is authorized. */
enum class G3AuthorizationScope {
    /**
     * Capture authorized for internal testing only.
     */
    INTERNAL_TEST,

    /**
     * Capture authorized for production use.
     */
    PRODUCTION,
}
