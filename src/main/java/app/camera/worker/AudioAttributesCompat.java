/*
 * Static helpers that apply spatialization settings to a caller's AudioAttributes.Builder:
 * automatic spatialization behavior, or marking content as not already spatialized.
 */
package app.camera.worker;

import android.media.AudioAttributes;

public abstract class AudioAttributesCompat {
	public static void setSpatializationAuto(AudioAttributes.Builder builder) {
		builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO);
	}

	public static void disableContentSpatialized(AudioAttributes.Builder builder) {
		builder.setIsContentSpatialized(false);
	}
}
