/*
 * Playback stages reported by the player, from idle through completed.
 */
package audio.player;

public enum PlayerState {
    idle,
    loading,
    buffering,
    ready ,
    completed;

}
