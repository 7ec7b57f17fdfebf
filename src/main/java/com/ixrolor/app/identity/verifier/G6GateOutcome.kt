/*
 * Gate results, whose wire strings are written into and checked against evidence fields.
 */
package com.ixrolor.app.identity.verifier

enum class G6GateOutcome(val wire: String) { PASS("PASS"), FAIL("FAIL"), INCONCLUSIVE("INCONCLUSIVE") }
