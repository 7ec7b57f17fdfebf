/*
 * Declares no methods; AudioBecomingNoisyManager only passes it to its receiver.
 */
package androidx.media3.common.audio;

public interface AudioBecomingNoisyListener {}
