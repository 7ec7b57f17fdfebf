package com.ixrolor.app.keyboard

/** What the view should do after a key press. */
sealed class Effect {
    /**
     * The engine has already resolved case for the shift state.
     */
    data class Commit(val text: String) : Effect()
    object DeleteBack : Effect()
    object Redraw : Effect()             // layer/shift changed; rebuild keys
    object Action : Effect()             // Enter / editor action
}
