/*
 * Static wrappers around newer platform APIs for media route discovery, window-inset animations,
 * window insets, biometric authenticators and process exit history. Each call passes its arguments
 * straight through and returns whatever the platform builds. The two no-op methods do nothing.
 */
package app.camera.worker;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.hardware.biometrics.BiometricPrompt;
import android.media.RouteDiscoveryPreference;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.List;

public abstract class ModernApiCompat {
	public static void noOpInit() {
	}

	public static void noOpRelease() {
	}

	public static RouteDiscoveryPreference.Builder newRouteDiscoveryPreferenceBuilder(collect.StringList features) {
		// The false argument makes route discovery passive rather than an active scan.
		return new RouteDiscoveryPreference.Builder(features, false);
	}

	public static WindowInsetsAnimation.Bounds newBounds(Insets insets, Insets insets2) {
		return new WindowInsetsAnimation.Bounds(insets, insets2);
	}

	public static android.view.WindowInsetsAnimation newWindowInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
		// The duration is in milliseconds, and typeMask picks which inset types the animation
		// covers.
		return new android.view.WindowInsetsAnimation(typeMask, interpolator, durationMillis);
	}

	public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
		builder.setInsets(typeMask, insets);
	}

	public static void setAllowedAuthenticators(BiometricPrompt.Builder builder, int allowedAuthenticators) {
		builder.setAllowedAuthenticators(allowedAuthenticators);
	}

	public static List getHistoricalExitReasons(ActivityManager activityManager) {
		// A null package, zero pid and zero max ask for exit records of the calling app's own
		// package, across all its processes, with no cap on the count.
		return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
	}
}
